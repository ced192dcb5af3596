import java.io.File;
import java.nio.file.Files;
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/** Writes greenDAO's DaoMaster, DAOs and entities to args[0]; the DaoSession in src/main/java is kept. */
public class GreenDaoGen {
    public static void main(String[] args) throws Exception {
        File out = new File(args[0]);
        out.mkdirs();
        Schema schema = new Schema(1, "com.template.common.data.db");
        schema.setDefaultJavaPackageDao("com.template.common.greendao");
        Entity message = schema.addEntity("Message");
        message.addIdProperty().autoincrement();
        message.addLongProperty("userId");
        for (String name : new String[] {"title", "subTitle", "content", "time"}) message.addStringProperty(name);
        message.addIntProperty("isRead").notNull();
        message.addIntProperty("type").notNull();
        Entity user = schema.addEntity("User");
        user.addIdProperty();
        for (String name : new String[] {"phoneNumber", "password", "userName", "icon"}) user.addStringProperty(name);
        user.addIntProperty("sex").notNull();
        user.addStringProperty("signature");
        Entity history = schema.addEntity("SearchHistory");
        history.addIdProperty().autoincrement();
        history.addStringProperty("keyword");
        history.addStringProperty("time");
        // content: the liked product or news as JSON, for the liked lists
        Entity like = schema.addEntity("Like");
        like.addIdProperty().autoincrement();
        like.addLongProperty("userId");
        for (String name : new String[] {"targetId", "type", "time", "content"}) like.addStringProperty(name);
        new DaoGenerator().generateAll(schema, out.getPath());
        Files.delete(new File(out, "com/template/common/greendao/DaoSession.java").toPath());
    }
}
