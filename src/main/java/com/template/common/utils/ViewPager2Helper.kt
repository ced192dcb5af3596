/*
 * Forwards ViewPager2 page selections to a MagicIndicator, so its selected tab follows swipes;
 * scroll offsets are not forwarded, and the indicator does not drive the pager.
 */
package com.template.common.utils

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

object ViewPager2Helper {

    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
            }
        })
    }
}
