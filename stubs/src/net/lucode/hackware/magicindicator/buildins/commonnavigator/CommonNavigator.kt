// Stand-in for MagicIndicator's CommonNavigator (not served): a row of the adapter's title views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : LinearLayout(context) {
    var isAdjustMode = false
    var adapter: CommonNavigatorAdapter? = null

    /**
     * Never asks the adapter for its indicator, which CommonNavigator adds under the titles.
     */
    fun notifyDataSetChanged() {
        removeAllViews()
        for (i in 0 until (adapter ?: return).getCount()) {
            addView(adapter!!.getTitleView(context, i) as View, LayoutParams(if (isAdjustMode) 0 else -2, -1, 1f))
        }
        onPageSelected(0)
    }

    fun onPageSelected(position: Int) {
        for (i in 0 until childCount) {
            val title = getChildAt(i) as IPagerTitleView
            if (i == position) title.onSelected(i, childCount) else title.onDeselected(i, childCount)
        }
    }
}
