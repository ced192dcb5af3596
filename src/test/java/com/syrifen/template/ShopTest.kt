package com.syrifen.template

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.syrifen.template.adapter.ProductAdapter
import com.syrifen.template.ui.detail.DetailActivity
import com.syrifen.template.ui.discover.*
import com.syrifen.template.ui.search.SearchActivity
import com.template.common.data.net.Product
import com.template.common.manager.DBDataManager
import com.template.common.net.News
import kotlinx.android.synthetic.main.activity_detail.*
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.fragment_base_list.*
import kotlinx.android.synthetic.main.fragment_discover.*
import kotlinx.android.synthetic.main.item_product.view.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ShopTest : AppTest() {

    private fun ProductChildFragment.titles() = adapter.datas.map { (it as Product).title }

    @Test
    fun goldTabsPageTabsAndPagesInStep() {
        val shop = tab<ProductFragment>(1)
        assertEquals(6, shop.tabLayout.tabCount)
        val gold = shop.childFragmentManager.findFragmentByTag("f0") as ProductChildFragment
        waitFor { gold.adapter.itemCount == 10 }
        gold.refreshLayout!!.autoLoadMore()
        waitFor { gold.adapter.itemCount == 11 && gold.titles().all { "黄金" in it } }
        assertFalse(gold.refreshLayout!!.autoLoadMore())
        gold.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(gold.adapter.datas[0], started().getSerializableExtra("product"))
        shop.tabLayout.getTabAt(2)!!.select()
        assertEquals(2, shop.viewPager.currentItem)
    }

    @Test
    fun productRowsShowCouponPlatformAndBadge() {
        val adapter = ProductAdapter(app)
        adapter.datas += listOf(Product(size = "9", coupon_id = "c", coupon_info = "券", user_type = "0", yunfeixian = "1"), Product())
        val (a, b) = (0..1).map { adapter.createViewHolder(FrameLayout(app), 0).apply { adapter.bindViewHolder(this, it) }.itemView }
        assertEquals("¥9 券 退货运费险", listOf(a.tvPrice, a.tvHuoDong, a.tvYunFei).joinToString(" ") { it.text })
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(b.tvPrice, b.tvHuoDong, b.tvYunFei).map { it.visibility })
        assertEquals(listOf(R.drawable.ic_taobao, R.drawable.ic_tianmao), listOf(a, b).map { shadowOf(it.ivPlatform.drawable).createdFromResId })
    }

    @Test
    fun searchListsMatchesFromPageOne() {
        val search = Robolectric.setupActivity(SearchActivity::class.java)
        val list = search.supportFragmentManager.fragments[0] as ProductChildFragment
        for (keyword in listOf("白银", "铂金")) {
            search.etKeyword.setText(keyword)
            search.tvSearch.performClick()
            waitFor { list.titles().run { size == 2 && all { keyword in it } } }
        }
    }

    private fun detail(extra: String, item: java.io.Serializable) = Robolectric.buildActivity(
        DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra(extra, item)).setup().get()

    @Test
    fun detailsLeaveFootprintAndToggleLikes() {
        val news = News(id = "7", title = "金价")
        detail("news", news).tvFollow.performClick()
        assertEquals("LoginActivity", startedName())
        login()
        val product = detail("product", Product(item_id = "1001", title = "足金黄金手镯"))
        product.tvFollow.performClick()
        assertEquals("已关注", product.tvFollow.text)
        detail("news", news).tvFollow.performClick()
        fun likes() = listOf("footprint", "product", "news").map { DBDataManager.loadLikeByType(10000, it).size }
        assertEquals(listOf(1, 1, 1), likes())
        product.tvFollow.performClick()
        assertEquals(listOf(1, 0, 1), likes())
    }
}
