// Stand-in for MagicIndicator's CommonPagerTitleView (not served): a title made of any view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonPagerTitleView(context: Context) : FrameLayout(context), IPagerTitleView {
    interface OnPagerTitleChangeListener : IPagerTitleView {
        fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)
        fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
    }

    private var listener: OnPagerTitleChangeListener? = null

    fun setOnPagerTitleChangeListener(listener: OnPagerTitleChangeListener) {
        this.listener = listener
    }

    /**
     * Adds without clearing earlier content, unlike CommonPagerTitleView, which removes its old
     * views and fills the title with the new one.
     */
    fun setContentView(view: View) = addView(view)

    override fun onSelected(index: Int, totalCount: Int) = listener?.onSelected(index, totalCount) ?: Unit

    override fun onDeselected(index: Int, totalCount: Int) = listener?.onDeselected(index, totalCount) ?: Unit
}
