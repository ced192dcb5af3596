/*
 * Pages through the news list from the server and opens the news detail on a tap; BaseListFragment
 * drives page, refresh and load-more.
 */
package com.syrifen.template.ui.news

import android.view.View
import com.syrifen.template.adapter.NewsAdapter
import com.template.common.base.BaseListFragment
import com.template.common.net.News
import com.template.common.net.RetrofitManager
import com.template.user.utils.ARouterUtil

class NewsFragment : BaseListFragment() {

    override fun initAdapter() = NewsAdapter(requireContext())

    override fun onItemClick(view: View, position: Int) {
        // position is the clicked row's adapter position, used directly as an index into the
        // adapter's list.
        ARouterUtil.toNewsDetailActivity(adapter.datas[position] as News)
    }

    override fun loadData() {
        RetrofitManager.loadNewsList(page, pageSize) { refreshData(it) }
    }
}
