/*
 * An ImageView clipped to its outline, which is a rectangle over the whole view with 12-pixel
 * corners. getOutline reads width and height each time, so the clip follows resizes.
 */
package com.template.common.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

class RoundCornerImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    init {
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, 12f)
        }
    }
}
