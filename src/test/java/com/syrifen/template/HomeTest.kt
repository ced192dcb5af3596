package com.syrifen.template

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.syrifen.template.ui.ContainerActivity
import com.syrifen.template.ui.discover.ProductChildFragment
import com.syrifen.template.ui.home.HomeFragment
import com.template.common.data.net.Product
import com.template.common.net.News
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class HomeTest : AppTest() {

    private fun home() = tab<HomeFragment>(0).apply { waitFor { banner.realCount == 5 && tips.childCount == 5 } }

    private val HomeFragment.banner get() = hhlHeader.getChildAt(0) as Banner<*, *>

    private val HomeFragment.tips get() = hhlHeader.getChildAt(1) as ViewFlipper

    private fun RecyclerView.tap(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView.performClick()

    @Test
    fun tabsSwapPagesAndIcons() {
        val main = tab<androidx.fragment.app.Fragment>(3).requireActivity()
        val titles = main.mMagicIndicator.navigator!!
        val icons = (0..3).map { ((titles.getChildAt(it) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as ImageView }
        assertEquals(listOf(R.drawable.ic_home_default, R.drawable.ic_me_selected), listOf(0, 3).map { shadowOf(icons[it].drawable).createdFromResId })
        assertFalse(main.mViewPager2.isUserInputEnabled)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun headerColoursTitleAndRefreshes() {
        val home = home()
        waitFor { (home.titleBar.background as? ColorDrawable)?.color == 0xFFD4A017.toInt() }
        val tip = home.tips.getChildAt(0)
        home.mRefreshLayout.autoRefresh()
        waitFor { home.tips.childCount == 5 && home.tips.getChildAt(0) !== tip }
    }

    @Test
    fun tapsOpenTheirScreens() {
        val home = home()
        home.tips.performClick()
        assertEquals((home.tips.getChildAt(0) as TextView).text, (started().getSerializableExtra("news") as News).title)
        (home.banner.viewPager2.getChildAt(0) as RecyclerView).tap(home.banner.viewPager2.currentItem)
        assertTrue("黄金" in (started().getSerializableExtra("product") as Product).title)
        home.titleBar.centerSearchEditText.performClick()
        home.flHelp.performClick()
        assertEquals(listOf("ChatActivity", "SearchActivity"), listOf(startedName(), startedName()))
        home.flNews.performClick()
        val news = Robolectric.buildActivity(ContainerActivity::class.java, started()).setup().get()
        assertEquals("黄金资讯", news.findViewById<com.wuhenzhizao.titlebar.widget.CommonTitleBar>(R.id.titleBar).leftTextView.text)
        val list = news.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 10 }
        list.tap(0)
        assertTrue(started().hasExtra("news"))
    }

    @Test
    fun rankingsShowFirstPageBySalesAndPriceInStepWithTabs() {
        val home = tab<HomeFragment>(0)
        fun sorted(i: Int, key: (Product) -> String): Boolean {
            waitFor { (home.childFragmentManager.findFragmentByTag("f$i") as ProductChildFragment?)?.adapter?.itemCount == 10 }
            val page = home.childFragmentManager.findFragmentByTag("f$i") as ProductChildFragment
            return !page.refreshLayout!!.autoLoadMore() && page.adapter.datas.map { key(it as Product).toDouble() }.let { it == it.sortedDescending() }
        }
        assertTrue(sorted(0) { it.volume })
        home.tlBangDan.getTabAt(1)!!.select()
        assertTrue(sorted(1) { it.quanhou_jiage })
        home.vpBangDan.currentItem = 0
        assertEquals(0, home.tlBangDan.selectedTabPosition)
    }
}
