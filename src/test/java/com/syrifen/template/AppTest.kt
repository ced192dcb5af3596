package com.syrifen.template

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.syrifen.template.ui.MainActivity
import com.template.common.manager.DBDataManager
import com.template.user.manager.UserManager
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.After
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the app under Robolectric; the stub server of stubs/ answers its requests. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper and its clock until done() holds. */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    fun started() = shadowOf(app).nextStartedActivity

    fun startedName(intent: Intent = started()) = intent.component!!.className.substringAfterLast('.')

    fun login() = UserManager.login(app, DBDataManager.getUserDataByPhoneNumber("16612345678")!!)

    /** MainActivity after a tap on the tab index; returns that tab's fragment. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> tab(index: Int): T {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        main.findViewById<MagicIndicator>(R.id.mMagicIndicator).navigator!!.getChildAt(index).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("f$index")?.view != null }
        return main.supportFragmentManager.findFragmentByTag("f$index") as T
    }

    @After
    fun resetRouter() {
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }
}
