/*
 * Lists the logged-in user's stored likes of the type given by the "type" extra, rebuilding each
 * item from the JSON saved with its like. A type of "news" uses the news adapter and the News
 * class; any other type uses the product ones. Tapping an item opens the matching detail screen.
 * Without a user, the activity finishes.
 */
package com.template.user.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.syrifen.template.adapter.NewsAdapter
import com.syrifen.template.adapter.ProductAdapter
import com.template.common.adapter.BaseRecyclerAdapter
import com.template.common.base.BaseActivity
import com.template.common.data.net.Product
import com.template.common.manager.DBDataManager
import com.template.common.net.News
import com.template.user.R
import com.template.user.manager.UserManager
import com.template.user.utils.ARouterUtil
import kotlinx.android.synthetic.main.fragment_base_list.*

@Route(path = "/user/like")
class LikeActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.fragment_base_list

    @Suppress("UNCHECKED_CAST")
    override fun initView() {
        refreshLayout.setEnableRefresh(false)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val news = intent.getStringExtra("type") == "news"
        // The cast to Any lets rows of either class be added to whichever adapter was chosen.
        val adapter = (if (news) NewsAdapter(this) else ProductAdapter(this)) as BaseRecyclerAdapter<Any>
        // Rows come newest first and are added before the adapter is attached, so no notify is
        // needed.
        DBDataManager.loadLikeByType(UserManager.mUser?.id ?: return finish(), intent.getStringExtra("type")!!)
            .mapTo(adapter.datas) { Gson().fromJson(it.content, if (news) News::class.java else Product::class.java) }
        adapter.onItemClickListener = { _, position ->
            val item = adapter.datas[position]
            if (item is News) ARouterUtil.toNewsDetailActivity(item) else ARouterUtil.toProductDetailActivity(item as Product)
        }
        recyclerView.adapter = adapter
    }
}
