/*
 * Serves a fixed list of prebuilt fragments to a ViewPager2, with pages in list order.
 */
package com.template.common.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentViewPagerAdapter(fragment: Fragment, private val fragments: List<Fragment>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount() = fragments.size

    /**
     * Returns the same instance each time rather than building a new fragment.
     */
    override fun createFragment(position: Int) = fragments[position]
}
