/*
 * Base list screen: a RecyclerView inside a SmartRefreshLayout, with page counting. Refresh resets
 * page to 1 and load-more increments it, and both then call loadData. Subclasses fetch that page
 * and pass the result to refreshData. refreshData replaces the list on page 1 and appends to it
 * otherwise.
 */
package com.template.common.base

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.syrifen.template.R
import com.template.common.adapter.BaseRecyclerAdapter

abstract class BaseListFragment : BaseFragment() {

    lateinit var adapter: BaseRecyclerAdapter<*>

    var refreshLayout: SmartRefreshLayout? = null

    /**
     * 1-based; while it is 1, the next refreshData clears the list.
     */
    var page = 1

    var pageSize = 10

    abstract fun initAdapter(): BaseRecyclerAdapter<*>

    open fun onItemClick(view: View, position: Int) {
    }

    open fun onItemChildClick(view: View, position: Int) {
    }

    override fun getLayoutId() = R.layout.fragment_base_list

    override fun initView(view: View) {
        adapter = initAdapter()
        adapter.onItemClickListener = { v, position -> onItemClick(v, position) }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BaseListFragment.adapter
        }
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout?.setOnRefreshListener {
            page = 1
            loadData()
        }
        refreshLayout?.setOnLoadMoreListener {
            page++
            loadData()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun refreshData(list: List<Any>) {
        val datas = adapter.datas as MutableList<Any>
        // Page 1 clears first, so a refresh that returns nothing empties the list.
        if (page == 1) datas.clear()
        datas.addAll(list)
        adapter.notifyDataSetChanged()
        // Both finish calls run whichever gesture started the load; with pageSize 10, a result of
        // 7 items marks the end, while 10 items keep load-more open.
        refreshLayout?.finishRefresh()
        // A short page is the last one.
        refreshLayout?.finishLoadMore(0, true, list.size < pageSize)
    }
}
