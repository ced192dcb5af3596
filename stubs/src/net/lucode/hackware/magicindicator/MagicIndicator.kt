// Stand-in for MagicIndicator (not served): holds a navigator and tells it the selected page.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MagicIndicator(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var navigator: CommonNavigator? = null
        set(value) {
            removeAllViews()
            field = value?.also { addView(it); it.notifyDataSetChanged() }
        }

    /**
     * Only selection reaches the navigator; MagicIndicator also forwards scrolling.
     */
    fun onPageSelected(position: Int) = navigator?.onPageSelected(position)
}
