/*
 * Hosts a ProductChildFragment in search mode and posts the trimmed keyword on the "to_search"
 * LiveDataBus key when search is tapped; the activity never runs the search itself.
 */
package com.syrifen.template.ui.search

import com.alibaba.android.arouter.facade.annotation.Route
import com.syrifen.template.R
import com.syrifen.template.ui.discover.ProductChildFragment
import com.template.common.base.BaseActivity
import com.template.common.utils.LiveDataBus
import kotlinx.android.synthetic.main.activity_search.*

@Route(path = "/app/search")
class SearchActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_search

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContainer, ProductChildFragment.getInstance(isSearch = true)).commit()
        tvSearch.setOnClickListener {
            val keyword = etKeyword.text.toString().trim()
            // Blank input posts nothing. setValue must run on the main thread, which a click
            // listener does.
            if (keyword.isNotEmpty()) LiveDataBus.get().with("to_search", String::class.java).setValue(keyword)
        }
    }
}
