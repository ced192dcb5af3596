package com.syrifen.template

import android.content.Intent
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.syrifen.template.ui.detail.DetailActivity
import com.syrifen.template.ui.discover.*
import com.syrifen.template.ui.search.SearchActivity
import com.template.common.data.net.Product
import com.template.common.manager.DBDataManager
import com.template.common.net.News
import com.template.user.manager.UserManager
import kotlinx.android.synthetic.main.activity_detail.*
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.fragment_discover.*
import kotlinx.android.synthetic.main.item_product.view.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ShopTest : AppTest() {

    private fun ProductChildFragment.rows() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    private fun ProductChildFragment.titles() = adapter.datas.map { (it as Product).title }

    @Test
    fun goldTabsPageAndShowProductRows() {
        val shop = tab<ProductFragment>(1)
        assertEquals(listOf(6, "推荐"), listOf(shop.tabLayout.tabCount, (shop.tabLayout.getTabAt(0)!!.customView as TextView).text))
        val gold = shop.childFragmentManager.findFragmentByTag("f0") as ProductChildFragment
        waitFor { gold.adapter.itemCount == 10 }
        gold.refreshLayout!!.autoLoadMore()
        waitFor { gold.adapter.itemCount == 11 && gold.titles().all { "黄金" in it } }
        assertFalse(gold.refreshLayout!!.autoLoadMore())
        val products = gold.adapter.datas.map { it as Product }
        val coupon = products.indexOfFirst { it.coupon_id.isNotEmpty() && it.user_type == "0" && it.yunfeixian == "1" }
        val plain = products.indexOfFirst { it.coupon_id.isEmpty() && it.user_type == "1" && it.yunfeixian == "0" }
        val (a, b) = listOf(coupon, plain).map { gold.rows().apply { scrollToPosition(it) }.run { waitFor { findViewHolderForAdapterPosition(it) != null }; findViewHolderForAdapterPosition(it)!!.itemView } }
        val p = products[coupon]
        assertEquals(listOf("¥${p.quanhou_jiage}", "¥${p.size}", p.coupon_info, "月售${p.volume}", "退货运费险", p.shop_title),
            listOf(a.tvQuanHouPrice, a.tvPrice, a.tvHuoDong, a.tvVolume, a.tvYunFei, a.tvShopName).map { it.text.toString() })
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(b.tvPrice, b.tvHuoDong, b.tvYunFei).map { it.visibility })
        assertEquals(listOf(R.drawable.ic_taobao, R.drawable.ic_tianmao), listOf(a, b).map { shadowOf(it.ivPlatform.drawable).createdFromResId })
        b.performClick()
        assertEquals(products[plain], started().getSerializableExtra("product"))
        shop.tabLayout.getTabAt(2)!!.select()
        assertEquals(2, shop.viewPager.currentItem)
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
        assertEquals(1, list.page)
    }

    private fun detail(extra: String, item: java.io.Serializable) =
        Robolectric.buildActivity(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra(extra, item)).setup().get()

    @Test
    fun detailsLeaveFootprintAndToggleLikes() {
        detail("news", News(id = "7", title = "金价", timestamp = "0")).tvFollow.performClick()
        assertEquals("LoginActivity", startedClass().substringAfterLast('.'))
        login()
        val product = detail("product", Product(item_id = "1001", title = "足金黄金手镯"))
        assertEquals("足金黄金手镯", product.tvTitle.text)
        product.tvFollow.performClick()
        assertEquals("已关注", product.tvFollow.text)
        detail("news", News(id = "7", title = "金价", timestamp = "0")).tvFollow.performClick()
        val id = UserManager.mUser!!.id
        fun likes() = listOf("footprint", "product", "news").map { DBDataManager.loadLikeByType(id, it).size }
        assertEquals(listOf(1, 1, 1), likes())
        product.tvFollow.performClick()
        assertEquals(listOf(1, 0, 1), likes())
    }
}
