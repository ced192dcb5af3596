package com.template.user.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.syrifen.template.AppTest
import com.syrifen.template.MyApplication
import com.syrifen.template.ui.MainActivity
import com.template.common.manager.DBDataManager
import com.template.common.utils.SPUtils
import com.template.user.R
import com.template.user.utils.SPKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.InetSocketAddress

class SplashTest : AppTest() {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The start: opens the LAUNCHER activity as the platform does, prints its texts, writes target/start.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun start() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val decor = Robolectric.buildActivity(type, intent).setup().get().window.decorView
        println(texts(decor).filter { it.isNotEmpty() }.joinToString("\n"))
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(texts(decor).containsAll(listOf("同意", "不同意")))
    }

    @Test
    fun appStartSeedsTestAccountOnce() {
        (app as MyApplication).onCreate()
        val user = DBDataManager.getUserDataByPhoneNumber("16612345678")!!
        val messages = DBDataManager.loadMessageData(user.id)
        assertEquals(listOf("欢迎使用乐淘黄金App"), messages.map { it.subTitle })
    }

    @Test
    fun declineClosesSplash() {
        val splash = Robolectric.setupActivity(SplashJavaActivity::class.java)
        splash.findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(splash.isFinishing)
        assertNull(started())
    }

    @Test
    fun agreeIsKeptThenConfigIsAsked() {
        val splash = Robolectric.setupActivity(SplashJavaActivity::class.java)
        splash.findViewById<View>(R.id.tvAgree).performClick()
        assertTrue(SPUtils.getBoolean(app, SPKeys.getPrivacyKey(app)))
        assertNull(Robolectric.setupActivity(SplashJavaActivity::class.java).findViewById<View>(R.id.tvAgree))
        waitFor { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
    }

    /** Opens the splash after consent, with the app config answering reply (null: no answer). */
    private fun route(reply: String?) = HttpServer.create(InetSocketAddress("localhost", 0), 0).run {
        createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(reply!!.toByteArray()) }
        }
        start()
        SPUtils.put(app, SPKeys.getPrivacyKey(app), true)
        val splash = Robolectric.setupActivity(SplashJavaActivity::class.java)
        SplashJavaActivity.apiUrl = if (reply == null) "http://localhost:1/" else "http://localhost:${address.port}/"
        waitFor { splash.isFinishing }
        stop(0)
        started()!!
    }

    @Test
    fun webPageGoesBeforeUpdate() {
        val intent = route("""{"isWap":"1","wapUrl":"https://m.example.com/","isUpdate":"1"}""")
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertEquals("https://m.example.com/", intent.getStringExtra("url"))
    }

    @Test
    fun failedRequestOpensMain() {
        assertEquals(MainActivity::class.java.name, route(null).component!!.className)
    }

    @Test
    fun forcedUpdateShowsReplyAndKeepsOutOfApp() {
        val reply = """{"isUpdate":"1","updateMsg":"修复问题","updateUrl":"https://example.com/a.apk"}"""
        val intent = route(reply)
        assertEquals(reply, intent.getStringExtra("result"))
        val update = Robolectric.buildActivity(ForceUpdateActivity::class.java, intent).setup().get()
        assertEquals("修复问题", update.findViewById<TextView>(R.id.tvContent).text.toString())
        update.findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals("https://example.com/a.apk", shadowOf(update).nextStartedActivity.dataString)
        update.onBackPressed()
        assertTrue(update.isFinishing)
        assertNull(started())
    }
}
