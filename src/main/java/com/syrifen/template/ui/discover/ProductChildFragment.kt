/*
 * Shows one paged product list, fetched by type and sort, or by a search keyword when built as a
 * search list. The companion's getInstance packs the options into arguments, initArguments reads
 * them back, and loadData picks the request, with each result passed to refreshData of the base
 * list. A search list fetches nothing until a keyword arrives on the "to_search" bus channel,
 * which resets page to 1 and stores the keyword in searchType for later pages.
 */
package com.syrifen.template.ui.discover

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.syrifen.template.adapter.ProductAdapter
import com.template.common.adapter.BaseRecyclerAdapter
import com.template.common.base.BaseListFragment
import com.template.common.data.net.Product
import com.template.common.net.RetrofitManager
import com.template.common.utils.LiveDataBus
import com.template.user.utils.ARouterUtil

class ProductChildFragment : BaseListFragment() {

    companion object {
        fun getInstance(type: String = "黄金", sort: String = "new", isSearch: Boolean = false, isEnableRefresh: Boolean = true) = ProductChildFragment().apply {
            arguments = Bundle().apply {
                putString("type", type)
                putString("sort", sort)
                putBoolean("isSearch", isSearch)
                putBoolean("isEnableRefresh", isEnableRefresh)
            }
        }
    }

    private var isSearch: Boolean = false
    private var searchType: String? = null
    private var isEnableRefresh = true
    private var type = ""
    private var sort = ""

    override fun initArguments() {
        super.initArguments()
        // A missing boolean key reads as false, so isEnableRefresh is true only when the argument
        // was set, which getInstance always does.
        type = arguments!!.getString("type", "")
        isSearch = arguments!!.getBoolean("isSearch")
        isEnableRefresh = arguments!!.getBoolean("isEnableRefresh")
        sort = arguments!!.getString("sort", "")
    }

    override fun initAdapter(): BaseRecyclerAdapter<*> {
        return ProductAdapter(requireContext())
    }

    override fun onItemClick(view: View, position: Int) {
        ARouterUtil.toProductDetailActivity(adapter.datas[position] as Product)
    }

    override fun onItemChildClick(view: View, position: Int) {

    }

    override fun initView(view: View) {
        super.initView(view)
        refreshLayout?.setEnableRefresh(isEnableRefresh)
        // Load more shares the refresh flag, so a list with refresh off also never loads further
        // pages.
        refreshLayout?.setEnableLoadMore(isEnableRefresh)
    }

    override fun loadData() {
        super.loadData()
        if (isSearch) {
            toSearch()
        } else {
            // the "推荐" tab shows the "黄金" list
            RetrofitManager.loadProductList(page, pageSize, if (type == "推荐") "黄金" else type, sort) {
                refreshData(it)
            }
        }
    }

    override fun initLiveDataBus() {
        super.initLiveDataBus()
        // Only a search list takes the keyword; the other lists keep their type.
        if (!isSearch) return
        LiveDataBus.get().with("to_search", String::class.java).observe(this, Observer {
            page = 1
            searchType = it
            toSearch()
        })
    }

    private fun toSearch() {
        // While searchType is still null the call does nothing, so loadData on a search list shows
        // nothing until the first keyword arrives.
        searchType?.also { keyword ->
            RetrofitManager.loadProductList(page, pageSize, keyword, sort) {
                refreshData(it)
            }
        }
    }

}
