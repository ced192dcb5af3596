package com.template.user.fragment

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.syrifen.template.AppTest
import com.syrifen.template.ui.message.MessageFragment
import com.template.common.manager.DBDataManager
import com.template.common.net.News
import com.template.common.utils.FileUtil
import com.template.user.R
import com.template.user.activity.*
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_user_info.*
import kotlinx.android.synthetic.main.activity_web.*
import kotlinx.android.synthetic.main.fragment_mine.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

class MineTest : AppTest() {

    private fun login(phone: String, password: String, screen: LoginActivity = setupActivity(LoginActivity::class.java)) =
        screen.apply {
            etPhone.setText(phone)
            etPassword.setText(password)
            btnLogin.performClick()
        }

    @Test
    fun messagesFollowLoginAndNewPhoneRegisters() {
        val messages = tab<MessageFragment>(2)
        assertEquals(0, messages.adapter.itemCount)
        login("16612345678", "testaccount")
        waitFor { messages.adapter.itemCount == 1 }
        login("13800000000", "secret")
        waitFor { messages.adapter.itemCount == 0 }
        assertEquals("secret", DBDataManager.getUserDataByPhoneNumber("13800000000")!!.password)
    }

    @Test
    fun headerFollowsLoginEditAndLogout() {
        val mine = tab<MineFragment>(3)
        assertEquals(listOf("登录/注册", View.GONE), listOf(mine.tvName.text, mine.llPost.visibility))
        mine.llLogin.performClick()
        val screen = buildActivity(LoginActivity::class.java, started()).setup().get()
        assertFalse(login("16612345678", "wrong", screen).isFinishing)
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        for (id in listOf("1", "2")) DBDataManager.addLike(10000, id, "footprint", "{}")
        assertTrue(login("16612345678", "testaccount", screen).isFinishing)
        waitFor { mine.tvPost.text == "2\n我的足迹" }
        assertEquals(listOf("测试账号", "0\n关注商品", "0\n关注资讯"), listOf(mine.tvName, mine.tvFollow, mine.tvFans).map { it.text })
        mine.llLogin.performClick()
        val info = buildActivity(UserInfoActivity::class.java, started()).setup().get()
        info.etName.setText("金粉")
        info.btnSave.performClick()
        waitFor { mine.tvName.text == "金粉" }
        setupActivity(UserInfoActivity::class.java).btnLogout.performClick()
        waitFor { mine.tvName.text == "登录/注册" }
    }

    @Test
    fun likedListsShowLikesOrAskLogin() {
        val mine = tab<MineFragment>(3)
        mine.tvFollow.performClick()
        assertEquals("LoginActivity", startedName())
        login()
        DBDataManager.addLike(10000, "7", "news", Gson().toJson(News(id = "7", title = "金价")))
        mine.tvFans.performClick()
        val list = buildActivity(LikeActivity::class.java, started()).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("金价", (started().getSerializableExtra("news") as News).title)
    }

    @Test
    fun cacheIsClearedWithTips() {
        val file = File(Glide.getPhotoCacheDir(Glide.get(app).context), "image").apply { writeBytes(ByteArray(2048)) }
        // alone, so that no other screen fills the image cache meanwhile
        val mine = MineFragment()
        setupActivity(AppCompatActivity::class.java).supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        assertEquals(FileUtil.getCacheSize(app), mine.tvCache.text)
        mine.flCache.performClick()
        waitFor { !file.exists() && ShadowDialog.getLatestDialog().isShowing }
        assertEquals(FileUtil.getCacheSize(app), mine.tvCache.text)
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun rowsUpdateAboutFeedbackAndPolicies() {
        val mine = tab<MineFragment>(3)
        mine.tvVersionUpdate.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
        mine.tvAboutUs.performClick()
        assertEquals("乐淘黄金\n版本 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        mine.tvFeedback.performClick()
        assertEquals("mailto:feedback@letaogold.example", started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        for ((row, page) in listOf(mine.tvZhengChe to "privacy_policy.html", mine.tvXieyi to "user_agreement.html")) {
            row.performClick()
            val web = buildActivity(WebActivity::class.java, started()).setup().get()
            assertEquals("file:///android_asset/$page", shadowOf(web.webView).lastLoadedUrl)
            app.assets.open(page).close()
        }
    }
}
