// Stand-in for CommonTitleBar (not served): a title (android:text) and, given android:hint, a search box.
package com.wuhenzhizao.titlebar.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

class CommonTitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val leftTextView = TextView(context)
    val centerSearchEditText = EditText(context)

    init {
        orientation = HORIZONTAL
        // Reads android:text and android:hint, where CommonTitleBar uses its own attributes for
        // its left text and centre search box.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.hint))
        leftTextView.text = a.getText(0)
        leftTextView.setPadding(32, 32, 32, 32)
        addView(leftTextView)
        if (a.hasValue(1)) {
            centerSearchEditText.hint = a.getText(1)
            centerSearchEditText.isFocusable = false
            addView(centerSearchEditText, LayoutParams(0, -2, 1f))
        }
        a.recycle()
    }
}
