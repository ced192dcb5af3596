package com.template.user.fragment

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.syrifen.template.AppTest
import com.syrifen.template.ui.detail.DetailActivity
import com.syrifen.template.ui.message.MessageFragment
import com.template.common.manager.DBDataManager
import com.template.common.utils.FileUtil
import com.template.user.R
import com.template.user.activity.LikeActivity
import com.template.user.activity.LoginActivity
import com.template.user.activity.UserInfoActivity
import com.template.user.activity.WebActivity
import com.template.user.manager.UserManager
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_user_info.*
import kotlinx.android.synthetic.main.fragment_mine.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class MineTest : AppTest() {

    /** Logs in through the login screen; returns it. */
    private fun login(phone: String, password: String) = Robolectric.setupActivity(LoginActivity::class.java).apply {
        etPhone.setText(phone)
        etPassword.setText(password)
        btnLogin.performClick()
    }

    @Test
    fun messagesFollowLoginAndLogout() {
        val messages = tab<MessageFragment>(2)
        assertEquals(0, messages.adapter.itemCount)
        login("16612345678", "testaccount")
        waitFor { messages.adapter.itemCount == 1 }
        Robolectric.setupActivity(UserInfoActivity::class.java).btnLogout.performClick()
        waitFor { messages.adapter.itemCount == 0 }
    }

    @Test
    fun headerShowsUserAndCounts() {
        val mine = tab<MineFragment>(3)
        assertEquals(listOf("登录/注册", View.GONE), listOf(mine.tvName.text, mine.llPost.visibility))
        val user = DBDataManager.getUserDataByPhoneNumber("16612345678")!!
        for (id in listOf("1", "2")) DBDataManager.addLike(user.id, id, "footprint", "{}")
        login("16612345678", "testaccount")
        waitFor { mine.tvPost.text == "2\n我的足迹" }
        assertEquals(listOf("测试账号", "0\n关注商品", "0\n关注资讯"), listOf(mine.tvName, mine.tvFollow, mine.tvFans).map { it.text })
    }

    @Test
    fun loginRefusesWrongPasswordAndRegistersNewPhone() {
        assertFalse(login("16612345678", "wrong").isFinishing)
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertNull(UserManager.mUser)
        login("13800000000", "secret")
        assertEquals("secret", DBDataManager.getUserDataByPhoneNumber("13800000000")!!.password)
        assertEquals("13800000000", UserManager.mUser!!.phoneNumber)
    }

    @Test
    fun userInfoSavesNameAndLogsOut() {
        val mine = tab<MineFragment>(3)
        mine.llLogin.performClick()
        assertEquals(LoginActivity::class.java.name, startedClass())
        login()
        mine.llLogin.performClick()
        val info = Robolectric.buildActivity(UserInfoActivity::class.java, started()).setup().get()
        info.etName.setText("金粉")
        info.btnSave.performClick()
        waitFor { mine.tvName.text == "金粉" }
        assertEquals("金粉", DBDataManager.getUserDataByPhoneNumber("16612345678")!!.userName)
        Robolectric.setupActivity(UserInfoActivity::class.java).btnLogout.performClick()
        waitFor { mine.tvName.text == "登录/注册" }
    }

    @Test
    fun likedListsShowTheLikesOfTheirType() {
        val mine = tab<MineFragment>(3)
        mine.tvFollow.performClick()
        assertEquals(LoginActivity::class.java.name, startedClass())
        login()
        DBDataManager.addLike(UserManager.mUser!!.id, "1001", "product", """{"item_id":"1001","title":"足金黄金手镯"}""")
        mine.tvFollow.performClick()
        val likes = Robolectric.buildActivity(LikeActivity::class.java, started()).setup().get()
        val list = likes.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(DetailActivity::class.java.name, startedClass())
    }

    @Test
    fun cacheIsClearedWithTips() {
        val file = File(Glide.getPhotoCacheDir(Glide.get(app).context), "image").apply { writeBytes(ByteArray(2048)) }
        // alone, so that no other screen fills the image cache meanwhile
        val mine = MineFragment()
        Robolectric.setupActivity(AppCompatActivity::class.java).supportFragmentManager.beginTransaction()
            .add(android.R.id.content, mine).commitNow()
        assertEquals(FileUtil.getCacheSize(app), mine.tvCache.text)
        mine.flCache.performClick()
        waitFor { !file.exists() && ShadowDialog.getLatestDialog().isShowing }
        assertEquals(FileUtil.getCacheSize(app), mine.tvCache.text)
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun versionUpdateSaysLatest() {
        tab<MineFragment>(3).tvVersionUpdate.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
    }

    @Test
    fun aboutAndFeedback() {
        val mine = tab<MineFragment>(3)
        mine.tvAboutUs.performClick()
        assertEquals("乐淘黄金\n版本 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        mine.tvFeedback.performClick()
        val mail = started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:feedback@letaogold.example", mail.dataString)
    }

    @Test
    fun policyPagesOpenBundledAssets() {
        val mine = tab<MineFragment>(3)
        for ((row, page) in listOf(mine.tvZhengChe to "privacy_policy.html", mine.tvXieyi to "user_agreement.html")) {
            row.performClick()
            val web = Robolectric.buildActivity(WebActivity::class.java, started()).setup().get()
            assertEquals("file:///android_asset/$page", shadowOf(web.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
            app.assets.open(page).close()
        }
    }
}
