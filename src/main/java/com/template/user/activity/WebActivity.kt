/*
 * Loads the "url" extra in a WebView; the plain WebViewClient keeps link navigation inside this
 * WebView.
 */
package com.template.user.activity

import android.webkit.WebViewClient
import com.template.common.base.BaseActivity
import com.template.user.R
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_web

    override fun initView() {
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
