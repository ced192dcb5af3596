/*
 * Drives the app's screens under Robolectric end to end: the base class starts a local server
 * script once per JVM, and its helpers pump the main looper, read started intents, open
 * activities, tap list rows, switch main tabs and log in. Each test clicks real views and checks
 * which activity starts next, what a view shows, or what the database holds for user 10000.
 * started() pops the newest started intent first, so checks on several launches read them in
 * reverse order. resetRouter tears ARouter down after every test so the next test starts with a
 * fresh router.
 */
package com.template.user.activity

import android.app.Activity
import android.content.Intent
import android.graphics.*
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.syrifen.template.*
import com.syrifen.template.adapter.ProductAdapter
import com.syrifen.template.ui.*
import com.syrifen.template.ui.detail.DetailActivity
import com.syrifen.template.ui.discover.*
import com.syrifen.template.ui.home.HomeFragment
import com.syrifen.template.ui.message.MessageFragment
import com.syrifen.template.ui.search.SearchActivity
import com.template.common.data.net.Product
import com.template.common.manager.DBDataManager
import com.template.common.net.News
import com.template.common.utils.*
import com.template.user.fragment.MineFragment
import com.template.user.utils.SPKeys
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.activity_user_info.*
import kotlinx.android.synthetic.main.activity_web.*
import kotlinx.android.synthetic.main.dialog_privacy.*
import kotlinx.android.synthetic.main.fragment_base_list.*
import kotlinx.android.synthetic.main.fragment_discover.*
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.fragment_home.titleBar
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.android.synthetic.main.item_product.view.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** Runs the app under Robolectric, with the stub server of stubs/ answering its requests. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * Runs once per JVM, when the first test class loads, so all subclasses share one server
         * process; the shutdown hook ends it when the JVM exits.
         */
        init {
            // Exits at once when a server already has the port.
            val server = ProcessBuilder("python3", "stubs/server.py").start()
            Runtime.getRuntime().addShutdownHook(Thread(server::destroy))
        }
    }

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Polls up to 200 times: each round runs main-looper tasks due in the next 25 ms of shadow
     * clock, checks done, then sleeps 25 ms of real time so background threads can deliver; that
     * bounds the wait at about 5 s of looper time and 5 s of real time before failing.
     */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    /**
     * Pops the most recently started activity intent, or gives null when none is left; see the
     * newest-first order checked in homeShowsHeaderTapsRankingsAndTabs.
     */
    fun started() = shadowOf(app).nextStartedActivity

    /**
     * The default argument pops an intent, so each call without one consumes the newest launch.
     */
    fun name(intent: Intent = started()) = intent.component!!.className.substringAfterLast('.')

    /**
     * Detail intents carry either a news or a product extra, as ARouterUtil builds them; this
     * gives whichever is set and throws when neither is.
     */
    fun Intent.item(): Any = (getSerializableExtra("news") ?: getSerializableExtra("product"))!!

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible.
     */
    inline fun <reified T : Activity> open(intent: Intent = started()) = buildActivity(T::class.java, intent).setup().get()

    /**
     * Works only for rows already bound; an unbound position has no view holder and the !! throws.
     */
    fun RecyclerView.tap(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView.performClick()

    /**
     * Opens MainActivity, clicks the navigator title at index and waits for the page fragment
     * tagged f plus index, the tag a ViewPager2 FragmentStateAdapter gives the page with that item
     * id, to have a view.
     */
    fun <T : Fragment> tab(index: Int): T = setupActivity(MainActivity::class.java).run {
        mMagicIndicator.navigator!!.getChildAt(index).performClick()
        waitFor { supportFragmentManager.findFragmentByTag("f$index")?.view != null }
        supportFragmentManager.findFragmentByTag("f$index") as T
    }

    /**
     * The default phone and password are the account the tests expect to find seeded; an unknown
     * phone registers a new account, as messagesFollowLoginAndNewPhoneRegisters checks.
     */
    fun login(password: String = "testaccount", phone: String = "16612345678") =
        setupActivity(LoginActivity::class.java).apply {
            etPhone.setText(phone)
            etPassword.setText(password)
            btnLogin.performClick()
        }

    @After
    fun resetRouter() {
        // ARouter's destroy only acts in debug mode, so openDebug must come first or the router
        // keeps its state into the next test.
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }
}

class StartTest : AppTest() {

    /**
     * Collects the text of every TextView under v depth first, in child order; leaves that are not
     * text views add nothing.
     */
    private fun texts(v: View): List<Any> = (v as? ViewGroup)?.run { (0 until childCount).flatMap { texts(getChildAt(it)) } } ?: listOfNotNull((v as? TextView)?.text)

    /** The start: opens the LAUNCHER activity as the platform does, prints its texts, writes target/start.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun start() {
        // The same intent a launcher would fire, resolved from the manifest's launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher class is known only from the manifest at run time, hence Class.forName and
        // the unchecked cast.
        val decor = buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get().window.decorView
        println(texts(decor).joinToString("\n"))
        // The bitmap takes the decor's laid-out size; the NATIVE graphics mode is what makes draw
        // produce real pixels for the PNG.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Texts are compared as strings because TextView text is a CharSequence.
        assertTrue("不同意" in texts(decor).map { "$it" })
    }

    private fun splash() = setupActivity(SplashJavaActivity::class.java)

    @Test
    fun startSeedsOnceAndSplashAsksConsentOnce() {
        (app as MyApplication).onCreate()
        assertEquals(1, DBDataManager.loadMessageData(10000).size)
        // Declining consent finishes the splash at once.
        assertTrue(splash().apply { tvCancel.performClick() }.isFinishing)
        val splash = splash().apply { tvAgree.performClick() }
        // Once consent is given, a new splash has no tvAgree view, so the prompt is not shown
        // again.
        assertNull(splash().tvAgree)
        // The agreed splash finishes later, after looper work, and then has started MainActivity.
        waitFor { splash.isFinishing }
        assertEquals("MainActivity", name())
    }

    /** The splash after consent; reply null: the app config does not answer. */
    private fun route(reply: String?) = HttpServer.create(InetSocketAddress("localhost", 0), 0).run {
        // A length of 0 in sendResponseHeaders sends the body chunked, of any length.
        createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(reply!!.toByteArray()) } }
        start()
        SPUtils.put(app, SPKeys.getPrivacyKey(app), true)
        val splash = splash()
        SplashJavaActivity.apiUrl = "http://localhost:${if (reply == null) 1 else address.port}/"
        waitFor { splash.isFinishing }
        // stop(0) closes at once; started() then pops the intent the splash launched.
        stop(0)
        started()
    }

    @Test
    fun splashRoutesByReplyToForcedUpdate() {
        // With isWap 1 and isUpdate 1 both set, the web page wins: its wapUrl arrives as the url
        // extra.
        assertEquals("m.example.com", route("""{"isWap":"1","wapUrl":"m.example.com","isUpdate":"1"}""").getStringExtra("url"))
        // With no answer the splash falls back to MainActivity.
        assertEquals("MainActivity", name(route(null)))
        // isUpdate 1 without isWap opens ForceUpdateActivity showing updateMsg; its button starts
        // an intent whose data is updateUrl, and back finishes it.
        with(open<ForceUpdateActivity>(route("""{"isUpdate":"1","updateMsg":"修复","updateUrl":"a.apk"}"""))) {
            assertEquals("修复", findViewById<TextView>(R.id.tvContent).text.toString())
            findViewById<View>(R.id.btnUpdate).performClick()
            assertEquals("a.apk", started().dataString)
            onBackPressed()
            assertTrue(isFinishing)
        }
        splash().onBackPressed()
        // Back on the splash must cancel its pending launch: 200 waits, each 25 ms of looper time
        // plus 9 ms of sleep, about 5 s and 1.8 s, must pass with nothing started.
        repeat(200) { waitFor { Thread.sleep(9); true } }
        assertNull(started())
    }
}

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest : AppTest() {

    @Test
    fun homeShowsHeaderTapsRankingsAndTabs() = with(tab<HomeFragment>(0)) {
        val banner = hhlHeader.getChildAt(0) as Banner<*, *>
        val tips = hhlHeader.getChildAt(1) as ViewFlipper
        // Waits until banner and flipper each hold five items and the title bar has exactly that
        // color.
        waitFor { banner.realCount == 5 && tips.childCount == 5 && (titleBar.background as? ColorDrawable)?.color == 0xFFD4A017.toInt() }
        tips.performClick()
        // Tapping the flipper opens the detail of its first tip.
        assertEquals((tips.getChildAt(0) as TextView).text, (started().item() as News).title)
        (banner.viewPager2.getChildAt(0) as RecyclerView).tap(banner.viewPager2.currentItem)
        assertTrue("黄金" in (started().item() as Product).title)
        titleBar.centerSearchEditText.performClick()
        flHelp.performClick()
        flNews.performClick()
        val news = open<ContainerActivity>()
        // Search, help and news were clicked in that order and open took the newest, the
        // container; the next two pops come out newest first, chat then search.
        assertEquals(listOf("ChatActivity", "SearchActivity"), listOf(name(), name()))
        // The news list shows ten items from the server before a row is tapped.
        waitFor { news.recyclerView.adapter!!.itemCount == 10 }
        news.recyclerView.tap(0)
        assertTrue(started().item() is News)
        val tip = tips.getChildAt(0)
        mRefreshLayout.autoRefresh()
        // A refresh must rebuild the tips: still five, but a new first view.
        waitFor { tips.childCount == 5 && tips.getChildAt(0) !== tip }
        // Each ranking tab must be sorted high to low by its key, parsed as a number: tab 0 by
        // volume, tab 1 by quanhou_jiage.
        for ((i, key) in listOf<(Product) -> String>({ it.volume }, { it.quanhou_jiage }).withIndex()) {
            tlBangDan.getTabAt(i)!!.select()
            // Looked up again on each poll because the tab's page fragment appears only once the
            // tab is selected.
            fun page() = childFragmentManager.findFragmentByTag("f$i") as ProductChildFragment?
            waitFor { page()?.adapter?.itemCount == 10 }
            val page = page()!!
            // zipWithNext compares neighbours, so 30, 20, 20 passes while 20, 30 fails.
            assertTrue(page.adapter.datas.map { key(it as Product).toDouble() }.zipWithNext { a, b -> a >= b }.all { it })
            // autoLoadMore must not start, so the ranking lists get no second page.
            assertFalse(page.refreshLayout!!.autoLoadMore())
        }
        // Setting the pager back to page 0 must move the tab selection with it.
        vpBangDan.currentItem = 0
        assertEquals(0, tlBangDan.selectedTabPosition)
        with(requireActivity()) {
            mMagicIndicator.navigator!!.getChildAt(3).performClick()
            val icon = ((mMagicIndicator.navigator!!.getChildAt(3) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as ImageView
            // Drawables are compared by constantState because each getDrawable call makes a new
            // object; the fourth title must show its selected icon.
            assertEquals(getDrawable(R.drawable.ic_me_selected)!!.constantState, icon.drawable.constantState)
            assertEquals(3, mViewPager2.currentItem)
        }
    }
}

class ShopTest : AppTest() {

    @Test
    fun goldTabsPageAndFollowTheirPages() = with(tab<ProductFragment>(1)) {
        val gold = childFragmentManager.findFragmentByTag("f0") as ProductChildFragment
        waitFor { gold.adapter.itemCount == 10 }
        // A search keyword posted on LiveDataBus must not reach this list: after loading more it
        // holds 11 rows, all still titled with 黄金.
        LiveDataBus.get().with("to_search", String::class.java).setValue("白银")
        gold.refreshLayout!!.autoLoadMore()
        waitFor { gold.adapter.itemCount == 11 && gold.adapter.datas.all { "黄金" in (it as Product).title } }
        gold.recyclerView.tap(0)
        assertEquals(gold.adapter.datas[0], started().item())
        // Selecting tab 5 must move the pager to page 5.
        tabLayout.getTabAt(5)!!.select()
        assertEquals(5, viewPager.currentItem)
    }

    @Test
    fun productRowsShowCouponPlatformAndBadge() {
        val adapter = ProductAdapter(app)
        // The first product sets size, coupon, user_type 0 and yunfeixian 1; the second keeps
        // every default.
        adapter.datas += listOf(Product(size = "9", coupon_id = "c", user_type = "0", yunfeixian = "1"), Product())
        val rows = (0..1).map { adapter.createViewHolder(FrameLayout(app), 0).apply { adapter.bindViewHolder(this, it) }.itemView }
        assertEquals("¥9", rows[0].tvPrice.text)
        // Both badges are visible (0) on the first row and gone (8) on the empty one.
        assertEquals(listOf(0, 0, 8, 8), rows.flatMap { listOf(it.tvHuoDong.visibility, it.tvYunFei.visibility) })
        // user_type 0 gives ic_taobao, the defaults give ic_tianmao.
        assertEquals(listOf(R.drawable.ic_taobao, R.drawable.ic_tianmao), rows.map { shadowOf(it.ivPlatform.drawable).createdFromResId })
    }

    @Test
    fun searchListsMatchesFromPageOne() = with(setupActivity(SearchActivity::class.java)) {
        val list = supportFragmentManager.fragments[0] as ProductChildFragment
        for (keyword in listOf("白银", "铂金")) {
            etKeyword.setText(keyword)
            tvSearch.performClick()
            // Each keyword must replace the rows, not append: two rows, all matching it.
            waitFor { list.adapter.datas.run { size == 2 && all { keyword in (it as Product).title } } }
        }
    }

    private fun follow(extra: String, item: java.io.Serializable) =
        open<DetailActivity>(Intent(app, DetailActivity::class.java).putExtra(extra, item)).findViewById<TextView>(R.id.tvFollow).apply { performClick() }

    @Test
    fun detailsLeaveFootprintAndToggleLikes() {
        follow("news", News())
        // With no user logged in, follow sends the user to login.
        assertEquals("LoginActivity", name())
        login()
        val product = follow("product", Product())
        follow("news", News())
        // Counts user 10000's likes per type: footprint, product, news.
        fun likes() = listOf("footprint", "product", "news").map { DBDataManager.loadLikeByType(10000, it).size }
        assertEquals(listOf(1, 1, 1), likes())
        product.performClick()
        // A second click on the product's follow button removes that like and leaves the others.
        assertEquals(listOf(1, 0, 1), likes())
    }
}

class MineTest : AppTest() {

    @Test
    fun messagesFollowLoginAndNewPhoneRegisters() = with(tab<MessageFragment>(2)) {
        login()
        waitFor { adapter.itemCount == 1 }
        login("secret", "13800000000")
        // Logging in with an unknown phone registers it with the given password; the new user has
        // no messages.
        waitFor { adapter.itemCount == 0 }
        assertEquals("secret", DBDataManager.getUserDataByPhoneNumber("13800000000")!!.password)
    }

    @Test
    fun headerFollowsLoginEditAndLogout() = with(tab<MineFragment>(3)) {
        // Logged out, the post row stays hidden.
        assertEquals(View.GONE, llPost.visibility)
        llLogin.performClick()
        assertEquals("LoginActivity", name())
        assertEquals("密码错误", login("wrong").run { ShadowToast.getTextOfLatestToast() })
        // A footprint added before login is counted once user 10000 logs in, as 1 on the first
        // line of tvPost.
        DBDataManager.addLike(10000, "1", "footprint", "{}")
        login()
        waitFor { tvPost.text == "1\n我的足迹" && tvName.text == "测试账号" }
        llLogin.performClick()
        with(open<UserInfoActivity>()) {
            etName.setText("金粉")
            btnSave.performClick()
        }
        waitFor { tvName.text == "金粉" }
        // Logging out from user info brings back the logged-out label.
        setupActivity(UserInfoActivity::class.java).btnLogout.performClick()
        waitFor { tvName.text == "登录/注册" }
    }

    @Test
    fun likedListsShowLikesOrAskLogin() = with(tab<MineFragment>(3)) {
        tvFollow.performClick()
        assertEquals("LoginActivity", name())
        login()
        // Likes store the item as Gson JSON; the like list decodes it, so the tapped row opens a
        // News with that title.
        DBDataManager.addLike(10000, "7", "news", Gson().toJson(News(title = "金价")))
        tvFans.performClick()
        open<LikeActivity>().recyclerView.tap(0)
        assertEquals("金价", (started().item() as News).title)
    }

    @Test
    fun cacheIsClearedWithTips() {
        // Writes a 2048-byte file into Glide's photo cache so clearing has something to delete.
        val file = File(Glide.getPhotoCacheDir(Glide.get(app).context), "image").apply { writeBytes(ByteArray(2048)) }
        val mine = MineFragment()
        // Hosts the fragment alone in a bare activity; commitNow attaches it before the click.
        setupActivity(AppCompatActivity::class.java).supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.flCache.performClick()
        // Clearing deletes the file and shows a dialog that later closes with no further action;
        // in between, the label shows the new cache size.
        waitFor { !file.exists() && ShadowDialog.getLatestDialog().isShowing }
        assertEquals(FileUtil.getCacheSize(app), mine.tvCache.text)
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun rowsUpdateAboutFeedbackAndPolicies() = with(tab<MineFragment>(3)) {
        tvVersionUpdate.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
        tvAboutUs.performClick()
        assertEquals("乐淘黄金\n版本 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        tvFeedback.performClick()
        // Feedback starts a chooser; the mail intent sits inside it as EXTRA_INTENT.
        assertEquals("mailto:feedback@letaogold.example", started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        for ((row, page) in listOf(tvZhengChe to "privacy_policy.html", tvXieyi to "user_agreement.html")) {
            row.performClick()
            assertEquals("file:///android_asset/$page", shadowOf(open<WebActivity>().webView).lastLoadedUrl)
            // Opening the asset throws when the page is not shipped, so this checks the file
            // exists.
            app.assets.open(page).close()
        }
    }
}
