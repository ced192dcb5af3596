/*
 * Sets up app-wide defaults and seeds local data when the process starts. onCreate registers the
 * SmartRefreshLayout header and footer factories and starts ARouter. It then copies a bundled
 * SQLite file from assets into the app's database path, initializes DatabaseManager and
 * UserManager, and adds a test user with a welcome message if that user is missing. The asset copy
 * runs ahead of both managers, and the seeding runs after them.
 */
package com.syrifen.template

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.syrifen.template.util.ZendeskUtils
import com.jingewenku.abrahamcaijin.commonutil.AppApplicationMgr
import com.mob.MobSDK
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.template.common.data.db.Message
import com.template.common.data.db.User
import com.template.common.manager.DBDataManager
import com.template.common.manager.DatabaseManager
import com.template.common.utils.DateUtils
import com.template.user.manager.UserManager
import java.io.FileOutputStream

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Fills the companion's lateinit field first, since ARouter.init below reads it.
        mApplication = this

        //设置全局default刷新头部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            //开始设置全局的基本参数
            layout.setPrimaryColorsId(R.color.white, R.color.color7) //全局设置主题颜色
            ClassicsHeader(context) //指定为经典Header
        }
        //设置全局default刷新尾部
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            //指定为经典Footer
            ClassicsFooter(context).setDrawableSize(20F)
        }
        ARouter.init(mApplication)

        //数据库
        copyDataBase("data.sqlite3")
        // Runs after copyDataBase, so the asset database already sits at getDatabasePath.
        DatabaseManager.init(this)
        UserManager.init(this)
        initTestAccount()

        // Reports a false policy-grant result to MobSDK, with no callback.
        MobSDK.submitPolicyGrantResult(false, null)

        ZendeskUtils.init(this)
    }

    /**
     * Seeds user 10000 and one welcome message only when no user has this phone number, so
     * repeated launches add nothing twice; the message text includes the app name.
     */
    private fun initTestAccount() {
        if (DBDataManager.getUserDataByPhoneNumber("16612345678") == null) {
            val user =
                User(10000, "16612345678", "testaccount", "测试账号", "", 0, "这只是一个测试账号喔~")
            DBDataManager.updateUser(user)

            val message = Message(
                null,
                user.id,
                "注册账号",
                "欢迎使用${AppApplicationMgr.getAppName(this)}App",
                "",
                DateUtils.getCurrDate(),
                1,
                1
            )
            DBDataManager.insertMessageData(message)
        }
    }

    /**
     * 将数据复制到 data/data/包名/databases/ 目录下
     */
    private fun copyDataBase(dbname: String) {
        // The asset stream is opened even when the target file already exists, and it is closed at
        // the end in both cases.
        val fis = assets.open(dbname)  //Assets中的资源只能通过 assets.open 打开
        val file = getDatabasePath(dbname)
        // Copies only when no file exists; an existing database file is never overwritten, so a
        // changed asset does not reach installs that already have the file.
        if (!file.exists()) {
            file.parentFile.mkdirs()
            val fos = FileOutputStream(file) //如果此时数据库文件不存在，则创建一个空的文件
            val buffer = ByteArray(1024)
            var count: Int
            // read returns -1 at the end of the stream, and each write uses only the bytes
            // actually read. For example, a 2500-byte asset is written as 1024, 1024, then 452
            // bytes.
            while (fis.read(buffer).also { count = it } > 0) {
                fos.write(buffer, 0, count)
            }
            fos.flush()
            fos.close()
        }
        fis.close()
    }

    companion object {
        private const val TAG = "MyApplication"
        private lateinit var mApplication: MyApplication
    }
}
