/*
 * Hosts the four main tabs: a ViewPager2 of fragments above a MagicIndicator bar of icon-plus-text
 * tabs. initView builds the fragment list and adapter and turns off swiping, so pages change only
 * through tab clicks. It then sets up a CommonNavigator whose title views switch between normal
 * and selected icons, and binds the indicator to the pager with ViewPager2Helper. The title and
 * icon lists are parallel and indexed by tab position, so they and mFragmentList must keep the
 * same length and order.
 */
package com.syrifen.template.ui

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.syrifen.template.R
import com.syrifen.template.ui.discover.ProductFragment
import com.syrifen.template.ui.home.HomeFragment
import com.syrifen.template.ui.message.MessageFragment
import com.template.common.base.BaseActivity
import com.template.common.base.BaseFragment
import com.template.common.utils.ViewPager2Helper
import com.template.user.fragment.MineFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

@Route(path = "/app/main")
class MainActivity : BaseActivity() {

    private lateinit var mAdapter: FragmentStateAdapter

    /**
     * Holds the four page fragments; createFragment returns these same instances rather than new
     * ones.
     */
    private lateinit var mFragmentList: ArrayList<BaseFragment>

    /**
     * getCount takes its size from this list. A tab added here needs matching entries in both icon
     * lists and in mFragmentList, or getTitleView and createFragment index past the end.
     */
    internal val mTitleList = listOf(
        R.string.tab_home,
        R.string.tab_shopping,
        R.string.tab_message,
        R.string.tab_mine
    )

    internal val mTabNormal = listOf(
        R.drawable.ic_home_default,
        R.drawable.ic_shopping_default,
        R.drawable.ic_message_default,
        R.drawable.ic_me_default
    )

    internal val mTabSelect = listOf(
        R.drawable.ic_home_selected,
        R.drawable.ic_shopping_selected,
        R.drawable.ic_message_selected,
        R.drawable.ic_me_selected
    )

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        // getItemCount and createFragment read mFragmentList only when called, so assigning the
        // list on the next lines works, as long as it happens before the adapter is attached to
        // the pager.
        mAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = mFragmentList.size

            override fun createFragment(position: Int): Fragment = mFragmentList[position]
        }
        mFragmentList =
            arrayListOf(HomeFragment(), ProductFragment(), MessageFragment(), MineFragment())


        findViewById<ViewPager2>(R.id.mViewPager2).adapter = mAdapter
        // Swiping is off, so only the tab click listener below changes pages.
        findViewById<ViewPager2>(R.id.mViewPager2).isUserInputEnabled = false


        findViewById<MagicIndicator>(R.id.mMagicIndicator).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the four tabs evenly across the indicator width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = mTitleList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = CommonPagerTitleView(context)

                //底部标签：图标 + 文字
                val layout = LinearLayout(context)
                layout.orientation = LinearLayout.VERTICAL
                layout.gravity = Gravity.CENTER
                val ivIcon = ImageView(context)
                val tvTitle = TextView(context)
                // Each tab starts with its normal icon; the listener below switches it to the
                // selected icon when its page is chosen.
                ivIcon.setImageResource(mTabNormal[index])
                tvTitle.setText(mTitleList[index])
                layout.addView(ivIcon)
                layout.addView(tvTitle)
                titleView.setContentView(layout)

                titleView.setOnPagerTitleChangeListener(object :
                    CommonPagerTitleView.OnPagerTitleChangeListener {
                    // Picks the selected icon using the callback's own index.
                    override fun onSelected(index: Int, totalCount: Int) {
                        ivIcon.setImageResource(mTabSelect[index])
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        ivIcon.setImageResource(mTabNormal[index])
                    }

                    // The scroll-progress callbacks do nothing, so icons switch only on selection
                    // and never fade in between.
                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
                        leftToRight: Boolean
                    ) {
                    }
                })
                // A click sets the pager's current page, which ViewPager2 scrolls to smoothly by
                // default.
                titleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.mViewPager2).currentItem = index
                }
                return titleView
            }

            // Returning null means no indicator line is drawn under the tabs.
            override fun getIndicator(context: Context): IPagerIndicator? = null
        }
        findViewById<MagicIndicator>(R.id.mMagicIndicator).navigator = commonNavigator

        // Runs after the navigator is assigned, so the indicator it binds already has its title
        // views.
        ViewPager2Helper.bind(
            findViewById<MagicIndicator>(R.id.mMagicIndicator),
            findViewById<ViewPager2>(R.id.mViewPager2)
        )
    }

    /**
     * Nothing to load here; all setup happens in initView.
     */
    override fun initData() {
    }

    override fun initLiveDataBus() {
    }

}
