/*
 * Template activity: onCreate sets the subclass layout, then runs initView, initData and
 * initLiveDataBus in that order, so views exist before data or observers touch them.
 */
package com.template.common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun initData() {
    }

    open fun initLiveDataBus() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initData()
        initLiveDataBus()
    }
}
