// Stand-in for XPopup's centre popup (not served): its layout over a dimmed layer on the window.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class CenterPopupView(context: Context) : FrameLayout(context) {
    var dismissOnTouchOutside = true
    var dismissOnBackPressed = true

    protected abstract fun getImplLayoutId(): Int

    protected open fun onCreate() {
    }

    fun show() = apply {
        inflate(context, getImplLayoutId(), this)
        onCreate()
        setBackgroundColor(0x80000000.toInt())
        setOnClickListener { if (dismissOnTouchOutside) dismiss() }
        isFocusableInTouchMode = true
        setOnKeyListener { _, keyCode, event ->
            val back = keyCode == KeyEvent.KEYCODE_BACK
            if (back && dismissOnBackPressed && event.action == KeyEvent.ACTION_UP) dismiss()
            back
        }
        ((context as Activity).window.decorView as ViewGroup).addView(this)
        requestFocus()
    }

    /**
     * Removes the view at once, with no animation and no onDismiss call, unlike XPopup, which
     * animates out first.
     */
    fun dismiss() = (parent as? ViewGroup)?.removeView(this)
}
