/*
 * Builds a tab bar and a pager of product lists, with one ProductChildFragment per gold tab title
 * in the same order, so a tab's index equals its page index. Swiping the pager selects the
 * matching tab. Selecting a tab moves the pager and swaps in a custom text view, which is removed
 * again when the tab loses selection.
 */
package com.syrifen.template.ui.discover

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.syrifen.template.R
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.template.common.adapter.FragmentViewPagerAdapter
import com.template.common.base.BaseFragment
import com.template.common.manager.JsonDataManager
import kotlinx.android.synthetic.main.fragment_discover.*

class ProductFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_discover

    override fun initView(view: View) {
        val list = ArrayList<ProductChildFragment>()
        tabLayout.removeAllTabs()
        for (title in JsonDataManager.getGoldTabTitles()) {
            list.add(ProductChildFragment.getInstance(title))

            val tab = tabLayout.newTab()
            tab.text = title
            tabLayout.addTab(tab)
        }
        viewPager.adapter = FragmentViewPagerAdapter(this, list)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })
        tabLayout.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabUnselected(tab: Tab?) {
                tab?.customView = null
            }

            override fun onTabSelected(tab: Tab?) {
                tab?.customView = (View.inflate(requireContext(), R.layout.layout_custom_textview, null) as TextView).apply {
                    text = tab?.text
                }
                viewPager.setCurrentItem(tab!!.position)
            }

            override fun onTabReselected(tab: Tab?) {
                // addTab marks the first added tab selected before this listener exists, so the
                // select() call at the end lands here. The null check gives that tab its custom
                // view. A tab that onPageSelected selects again keeps its view and does not move
                // the pager.
                if (tab?.customView == null) {
                    tab?.customView = (View.inflate(requireContext(), R.layout.layout_custom_textview, null) as TextView).apply {
                        text = tab?.text
                    }
                    viewPager.setCurrentItem(tab!!.position)
                }
            }

        })
        tabLayout.getTabAt(0)?.select()
    }

}
