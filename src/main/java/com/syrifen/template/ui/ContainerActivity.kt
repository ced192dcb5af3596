/*
 * Hosts one fragment in flContainer, chosen by the "path" extra, under a title bar that shows the
 * "title" extra. An unknown or missing path returns before any transaction, so the container stays
 * empty.
 */
package com.syrifen.template.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.syrifen.template.R
import com.syrifen.template.ui.news.NewsFragment
import com.template.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_container.*

@Route(path = "/app/container")
class ContainerActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_container

    override fun initView() {
        titleBar.leftTextView.text = intent.getStringExtra("title")
        // ARouter routes no androidx fragment, so the fragment paths are resolved here.
        val fragment = when (intent.getStringExtra("path")) {
            "/app/NewsFragment" -> NewsFragment()
            else -> return
        }
        // Uses replace, not add, so the container never holds more than one of these fragments at
        // a time.
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
    }
}
