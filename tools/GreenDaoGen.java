import java.io.File;
import java.nio.file.Files;
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/** Writes greenDAO's DaoMaster, DAOs and entities to args[0]; the DaoSession in src/main/java is kept. */
public class GreenDaoGen {
    static Entity entity(Schema schema, String name, String... strings) {
        Entity entity = schema.addEntity(name);
        entity.addIdProperty().autoincrement();
        for (String property : strings) {
            entity.addStringProperty(property);
        }
        return entity;
    }

    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(1, "com.template.common.data.db");
        schema.setDefaultJavaPackageDao("com.template.common.greendao");
        Entity message = entity(schema, "Message");
        message.addLongProperty("userId");
        for (String property : new String[] {"title", "subTitle", "content", "time"}) message.addStringProperty(property);
        message.addIntProperty("isRead").notNull();
        message.addIntProperty("type").notNull();
        Entity user = entity(schema, "User", "phoneNumber", "password", "userName", "icon");
        user.addIntProperty("sex").notNull();
        user.addStringProperty("signature");
        entity(schema, "SearchHistory", "keyword", "time");
        // content: the liked product or news as JSON, for the liked lists
        entity(schema, "Like", "targetId", "type", "time", "content").addLongProperty("userId");
        new File(args[0]).mkdirs();
        new DaoGenerator().generateAll(schema, args[0]);
        Files.delete(new File(args[0], "com/template/common/greendao/DaoSession.java").toPath());
    }
}
