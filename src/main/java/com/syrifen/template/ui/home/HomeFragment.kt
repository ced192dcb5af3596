/*
 * Home screen with a header of banner images and news tips, a two-page ranking pager and shortcut
 * buttons. loadData fetches news and products, keeps a shuffled pick of five of each, and hands
 * titles and image URLs to the header. The kept lists map a clicked position back to the item to
 * open. The header's onStart and onStop follow the fragment's, and pull-to-refresh reruns
 * loadData.
 */
package com.syrifen.template.ui.home

import android.graphics.Typeface
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.syrifen.template.R
import com.syrifen.template.ui.discover.ProductChildFragment
import com.syrifen.template.util.ZendeskUtils
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.template.common.adapter.FragmentViewPagerAdapter
import com.template.common.base.BaseFragment
import com.template.common.data.net.Product
import com.template.common.net.News
import com.template.common.net.RetrofitManager
import com.template.user.utils.ARouterUtil
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment() {
    private var tipsNews: List<News> = ArrayList()
    private var imageProduct: List<Product> = ArrayList()

    override fun initView(view: View) {
        titleBar.leftTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleBar.centerSearchEditText.hint = getString(R.string.txt_search_hint)
        hhlHeader.setOnStatusBarColorChanged {
            titleBar.setBackgroundColor(it)
        }
        // Both pages use the default type 黄金 and differ only in sort. Their own refresh and load
        // more are off, and the outer mRefreshLayout does not reload them either, because loadData
        // fetches only header data.
        val pages = listOf(
                ProductChildFragment.getInstance(sort = "sale_num_desc", isEnableRefresh = false),
                ProductChildFragment.getInstance(sort = "price_desc", isEnableRefresh = false)
        )
        vpBangDan.adapter = FragmentViewPagerAdapter(this, pages)
        // The pager and tab bar select each other by index. Selecting a tab that is already
        // selected only reaches the empty onTabReselected, which ends the round trip.
        vpBangDan.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tlBangDan.selectTab(tlBangDan.getTabAt(position))
            }
        })
        tlBangDan.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabReselected(tab: Tab?) {

            }

            override fun onTabUnselected(tab: Tab?) {

            }

            override fun onTabSelected(tab: Tab?) {
                vpBangDan.setCurrentItem(tab!!.position)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        hhlHeader.onStart()
    }

    override fun onStop() {
        super.onStop()
        hhlHeader.onStop()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun loadData() {
        super.loadData()
        RetrofitManager.loadBannerNews {
            // take(5) returns fewer items when fewer arrive. tipsNews keeps the same order as the
            // shown titles, so a tip's click index finds its news item.
            tipsNews = it.shuffled().take(5)
            hhlHeader.setTipsData(tipsNews.map {
                it.title
            })
        }
        RetrofitManager.loadProductList(1, 20, "黄金", "new", null, "1") {
            imageProduct = it.shuffled().take(5)
            hhlHeader.setImages(imageProduct.map { it.pict_url })
        }
    }

    override fun setListener() {
        mRefreshLayout.setOnRefreshListener {
            loadData()
            // finishRefresh runs as soon as the requests are sent, and the results arrive later
            // through their callbacks.
            it.finishRefresh()
        }
        hhlHeader.setOnBannerListener(object : OnBannerListener<String> {
            override fun OnBannerClick(data: String, position: Int) {
                ARouterUtil.toProductDetailActivity(imageProduct[position])
            }

        })
        hhlHeader.setOnTipsListener {
            ARouterUtil.toNewsDetailActivity(tipsNews[it])
        }
        titleBar.centerSearchEditText.setOnClickListener {
            ARouterUtil.toSearchActivity()
        }
        flNews.setOnClickListener {
            ARouterUtil.toContainerActivity("/app/NewsFragment", "黄金资讯")
        }
        flHelp.setOnClickListener {
            ZendeskUtils.toChat(requireContext())
        }
    }
}
