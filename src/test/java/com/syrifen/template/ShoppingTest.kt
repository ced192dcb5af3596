package com.syrifen.template

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.syrifen.template.adapter.ProductAdapter
import com.syrifen.template.ui.detail.DetailActivity
import com.syrifen.template.ui.discover.ProductChildFragment
import com.syrifen.template.ui.discover.ProductFragment
import com.syrifen.template.ui.search.SearchActivity
import com.template.common.data.net.Product
import com.template.common.manager.DBDataManager
import com.template.common.net.News
import com.template.user.activity.LoginActivity
import com.template.user.manager.UserManager
import kotlinx.android.synthetic.main.activity_detail.*
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.fragment_discover.*
import kotlinx.android.synthetic.main.item_product.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ShoppingTest : AppTest() {

    private fun ProductChildFragment.titles() = adapter.datas.map { (it as Product).title }

    @Test
    fun goldTabsPageAndLoadMore() {
        val shop = tab<ProductFragment>(1)
        assertEquals("推荐", (shop.tabLayout.getTabAt(0)!!.customView as TextView).text)
        assertEquals(6, shop.tabLayout.tabCount)
        val gold = shop.childFragmentManager.findFragmentByTag("f0") as ProductChildFragment
        waitFor { gold.adapter.itemCount == 10 }
        gold.refreshLayout!!.autoLoadMore()
        waitFor { gold.adapter.itemCount == 11 }
        assertTrue(gold.titles().all { "黄金" in it })
        assertFalse(gold.refreshLayout!!.autoLoadMore())
        gold.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(gold.titles()[0], (started()!!.getSerializableExtra("product") as Product).title)
        shop.tabLayout.getTabAt(2)!!.select()
        assertEquals(2, shop.viewPager.currentItem)
    }

    @Test
    fun productRowsShowCouponPlatformAndBadge() {
        val adapter = ProductAdapter(app)
        adapter.datas += Product(quanhou_jiage = "9.9", size = "19.9", coupon_id = "c", coupon_info = "10元券", user_type = "0", yunfeixian = "1", volume = "5")
        adapter.datas += Product(quanhou_jiage = "5", user_type = "1")
        val (coupon, plain) = (0..1).map { adapter.createViewHolder(FrameLayout(app), 0).apply { adapter.bindViewHolder(this, it) }.itemView }
        assertEquals(listOf("¥9.9", "¥19.9", "10元券", "月售5", "退货运费险"),
            listOf(coupon.tvQuanHouPrice, coupon.tvPrice, coupon.tvHuoDong, coupon.tvVolume, coupon.tvYunFei).map { it.text.toString() })
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(plain.tvPrice, plain.tvHuoDong, plain.tvYunFei).map { it.visibility })
        assertEquals(listOf(R.drawable.ic_taobao, R.drawable.ic_tianmao), listOf(coupon, plain).map { shadowOf(it.ivPlatform.drawable).createdFromResId })
    }

    @Test
    fun searchListsMatchesFromPageOne() {
        val search = Robolectric.setupActivity(SearchActivity::class.java)
        val list = search.supportFragmentManager.fragments[0] as ProductChildFragment
        for (keyword in listOf("白银", "铂金")) {
            search.etKeyword.setText(keyword)
            search.tvSearch.performClick()
            waitFor { list.titles().run { size == 2 && all { keyword in it } } }
            assertEquals(1, list.page)
        }
    }

    @Test
    fun productDetailLeavesFootprintAndFollows() {
        val product = Product(item_id = "1001", title = "足金黄金手镯")
        val intent = android.content.Intent(app, DetailActivity::class.java).putExtra("product", product)
        Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get().tvFollow.performClick()
        assertEquals(LoginActivity::class.java.name, startedClass())
        login()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        assertEquals("足金黄金手镯", detail.tvTitle.text)
        detail.tvFollow.performClick()
        assertEquals("已关注", detail.tvFollow.text)
        val id = UserManager.mUser!!.id
        assertEquals(listOf(1, 1), listOf("footprint", "product").map { DBDataManager.loadLikeByType(id, it).size })
        detail.tvFollow.performClick()
        assertEquals(0, DBDataManager.loadLikeByType(id, "product").size)
    }

    @Test
    fun newsDetailFollows() {
        login()
        val intent = android.content.Intent(app, DetailActivity::class.java).putExtra("news", News(id = "7", title = "金价", timestamp = "0"))
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        detail.tvFollow.performClick()
        assertEquals("7", DBDataManager.loadLikeByType(UserManager.mUser!!.id, "news").single().targetId)
    }
}
