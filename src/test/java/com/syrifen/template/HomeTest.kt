package com.syrifen.template

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.syrifen.template.ui.ContainerActivity
import com.syrifen.template.ui.detail.DetailActivity
import com.syrifen.template.ui.discover.ProductChildFragment
import com.syrifen.template.ui.home.HomeFragment
import com.syrifen.template.ui.search.SearchActivity
import com.template.common.data.net.Product
import com.template.common.net.News
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.fragment_home.*
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import zendesk.chat.ChatActivity

class HomeTest : AppTest() {

    private fun HomeFragment.loaded() = apply {
        waitFor { (hhlHeader.getChildAt(0) as Banner<*, *>).realCount == 5 && tips.childCount == 5 }
    }

    private val HomeFragment.tips get() = hhlHeader.getChildAt(1) as ViewFlipper

    @Test
    fun tabsSwapPagesAndIcons() {
        val mine = tab<Fragment>(3)
        val titles = mine.requireActivity().findViewById<MagicIndicator>(R.id.mMagicIndicator).navigator!!
        fun icon(i: Int) = shadowOf(((titles.getChildAt(i) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0)
            .let { it as ImageView }.drawable).createdFromResId
        assertEquals(listOf(R.drawable.ic_home_default, R.drawable.ic_me_selected), listOf(icon(0), icon(3)))
        assertFalse(mine.requireActivity().findViewById<ViewPager2>(R.id.mViewPager2).isUserInputEnabled)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun headerShowsFiveProductsAndNewsColoursTitleAndRefreshes() {
        val home = tab<HomeFragment>(0).loaded()
        waitFor { (home.titleBar.background as? ColorDrawable)?.color == 0xFFD4A017.toInt() }
        val tip = home.tips.getChildAt(0)
        home.mRefreshLayout.autoRefresh()
        waitFor { home.tips.childCount == 5 && home.tips.getChildAt(0) !== tip }
    }

    @Test
    fun tapsOpenTheirScreens() {
        val home = tab<HomeFragment>(0).loaded()
        home.tips.performClick()
        val news = started()!!.getSerializableExtra("news") as News
        assertEquals((home.tips.getChildAt(0) as TextView).text, news.title)
        val pager = (home.hhlHeader.getChildAt(0) as Banner<*, *>).viewPager2
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.performClick()
        assertTrue("黄金" in (started()!!.getSerializableExtra("product") as Product).title)
        home.titleBar.centerSearchEditText.performClick()
        assertEquals(SearchActivity::class.java.name, startedClass())
        home.flHelp.performClick()
        assertEquals(ChatActivity::class.java.name, startedClass())
        home.flNews.performClick()
        val container = Robolectric.buildActivity(ContainerActivity::class.java, started()).setup().get()
        assertEquals("黄金资讯", container.findViewById<com.wuhenzhizao.titlebar.widget.CommonTitleBar>(R.id.titleBar).leftTextView.text)
        val list = container.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 10 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(DetailActivity::class.java.name, startedClass())
    }

    @Test
    fun rankingsShowFirstPageBySalesAndPriceWithTabsInStep() {
        val home = tab<HomeFragment>(0)
        fun page(i: Int) = home.childFragmentManager.findFragmentByTag("f$i") as ProductChildFragment?
        fun sorted(i: Int, key: (Product) -> Double): Boolean {
            waitFor { page(i)?.adapter?.itemCount == 10 }
            return page(i)!!.adapter.datas.map { key(it as Product) }.let { it == it.sortedDescending() }
        }
        assertTrue(sorted(0) { it.volume.toDouble() })
        assertFalse(page(0)!!.refreshLayout!!.autoLoadMore())
        home.tlBangDan.getTabAt(1)!!.select()
        assertTrue(sorted(1) { it.quanhou_jiage.toDouble() })
        home.vpBangDan.currentItem = 0
        assertEquals(0, home.tlBangDan.selectedTabPosition)
    }
}
