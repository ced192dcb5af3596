package com.template.user.activity

import android.graphics.*
import android.view.*
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.syrifen.template.*
import com.template.common.manager.DBDataManager
import com.template.common.utils.SPUtils
import com.template.user.utils.SPKeys
import kotlinx.android.synthetic.main.dialog_privacy.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.*
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.InetSocketAddress

class StartTest : AppTest() {

    private fun texts(v: View): List<Any> = (v as? ViewGroup)?.run { (0 until childCount).flatMap { texts(getChildAt(it)) } } ?: listOfNotNull((v as? TextView)?.text)

    /** The start: opens the LAUNCHER activity as the platform does, prints its texts, writes target/start.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun start() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val decor = buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get().window.decorView
        println(texts(decor).joinToString("\n"))
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(texts(decor).map { "$it" }.containsAll(listOf("同意", "不同意")))
    }

    @Test
    fun appStartSeedsOnce() {
        (app as MyApplication).onCreate()
        assertEquals(listOf("欢迎使用乐淘黄金App"), DBDataManager.loadMessageData(10000).map { it.subTitle })
    }

    @Test
    fun privacyDeclinedClosesAgreedIsKept() {
        val declined = setupActivity(SplashJavaActivity::class.java)
        declined.tvCancel.performClick()
        assertTrue(declined.isFinishing)
        val splash = setupActivity(SplashJavaActivity::class.java)
        splash.tvAgree.performClick()
        assertNull(setupActivity(SplashJavaActivity::class.java).tvAgree)
        waitFor { splash.isFinishing }
        assertEquals("MainActivity", startedName())
    }

    /** The splash after consent, with the app config answering reply, or not at all. */
    private fun route(reply: String?) = HttpServer.create(InetSocketAddress("localhost", 0), 0).run {
        createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(reply!!.toByteArray()) } }
        start()
        SPUtils.put(app, SPKeys.getPrivacyKey(app), true)
        val splash = setupActivity(SplashJavaActivity::class.java)
        SplashJavaActivity.apiUrl = "http://localhost:${if (reply == null) 1 else address.port}/"
        waitFor { splash.isFinishing }
        stop(0)
        started()
    }

    @Test
    fun splashRoutesByReply() {
        val web = route("""{"isWap":"1","wapUrl":"m.example.com","isUpdate":"1"}""")
        assertEquals(listOf("WebActivity", "m.example.com"), listOf(startedName(web), web.getStringExtra("url")))
        assertEquals("MainActivity", startedName(route(null)))
    }

    @Test
    fun forcedUpdateShowsReplyAndKeepsOutOfApp() {
        val update = buildActivity(ForceUpdateActivity::class.java, route("""{"isUpdate":"1","updateMsg":"修复","updateUrl":"a.apk"}""")).setup().get()
        assertEquals("修复", update.findViewById<TextView>(R.id.tvContent).text.toString())
        update.findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals("a.apk", started().dataString)
        update.onBackPressed()
        assertTrue(update.isFinishing)
        assertNull(started())
    }
}
