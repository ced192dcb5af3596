package com.template.user.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.syrifen.template.adapter.NewsAdapter
import com.syrifen.template.adapter.ProductAdapter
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

    override fun initView() {
        refreshLayout.setEnableRefresh(false)
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        val type = intent.getStringExtra("type")!!
        val likes = DBDataManager.loadLikeByType(UserManager.mUser?.id ?: return finish(), type).map { it.content }
        recyclerView.adapter = if (type == "news") NewsAdapter(this).apply {
            likes.mapTo(datas) { Gson().fromJson(it, News::class.java) }
            onItemClickListener = { _, position -> ARouterUtil.toNewsDetailActivity(datas[position]) }
        } else ProductAdapter(this).apply {
            likes.mapTo(datas) { Gson().fromJson(it, Product::class.java) }
            onItemClickListener = { _, position -> ARouterUtil.toProductDetailActivity(datas[position]) }
        }
    }
}
