// Stand-in for XPopup (not served): builds a centre popup with its dismiss rules.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView

class XPopup {
    class Builder(context: Context) {
        private var touchOutside = true
        private var backPressed = true

        fun dismissOnTouchOutside(value: Boolean) = apply { touchOutside = value }

        fun dismissOnBackPressed(value: Boolean) = apply { backPressed = value }

        fun asCustom(popup: CenterPopupView) = popup.also {
            it.dismissOnTouchOutside = touchOutside
            it.dismissOnBackPressed = backPressed
        }
    }
}
