/*
 * Shows two penalty lists on swipeable tabs. Each tab is backed by a PunishFragment built with
 * index 0 or 1. initView binds the fragments to a ViewPager and links the TabLayout to it. Each
 * tab gets an inflated custom view carrying its title. A ProxyDrawable is then set as the
 * background of the tab strip. Both fragments are refreshed whenever the activity restarts.
 */
package com.bralevex.library.appeal.list.ui

import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.bralevex.library.DensityUtil
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.list.adapter.RewardPagerAdapter
import com.bralevex.library.appeal.view.ProxyDrawable
import com.bralevex.library.baselibrary.base.BaseBarActivity
import kotlinx.android.synthetic.main.activity_appeal_order_list_layout_2.*

@Route(path = "/appeal/order")
class NewAppealOrderListActivity : BaseBarActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_appeal_order_list_layout_2
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getBarTitle(): String? {
        return "处置与申诉"
    }

    override fun initView() {
    initTab()
    }

    override fun registerListener() {
    }

    private fun initTab() {
        val titles = arrayOf("账户处罚","订单处罚")
        val viewpager: ViewPager = view_pager
        // The order of the fragment list fixes the tab order, so titles[0] labels the fragment
        // built with 0.
        viewpager.adapter = RewardPagerAdapter(getFragmentList(), supportFragmentManager)

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views below must be
        // attached after this call.
        tab_layout.setupWithViewPager(viewpager)

        for (i in 0 until titles.size){
            // getTabAt gives null if the adapter has fewer pages than there are titles, and such a
            // tab is skipped.
            val tab: TabLayout.Tab? = tab_layout.getTabAt(i)
            if (tab != null) {
                val v:View = View.inflate(this,R.layout.item_reward_tab_layout,null)
                val title: TextView = v.findViewById(R.id.title)
                title.text = titles[i]
                tab.customView = v
            }
        }

        val padding = DensityUtil.dp2px(this, 4f)
        // The cast relies on the TabLayout's first child being the LinearLayout that holds the tab
        // views.
        val linearLayout: LinearLayout = tab_layout.getChildAt(0) as LinearLayout
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val proxyDrawable = ProxyDrawable(linearLayout, 4)
        proxyDrawable.setShapeDrawable(R.drawable.activity_lib_shape_tab_indicator)
        // The left and right insets come from indicatorPadding, and the top inset from 4dp.
        proxyDrawable.indicatorPaddingLeft = indicatorPadding
        proxyDrawable.indicatorPaddingRight = indicatorPadding
        proxyDrawable.indicatorPaddingTop = padding
        linearLayout.background = proxyDrawable
    }

    private fun getFragmentList(): java.util.ArrayList<PunishFragment> {
        val fragmentList: java.util.ArrayList<PunishFragment> = java.util.ArrayList()
        fragmentList.add(fragment1)
        fragmentList.add(fragment2)
        return fragmentList
    }

    private val indicatorPadding: Int
        private get() {
            val wm: WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display: Display = wm.defaultDisplay
            // For example, if the display is 1080px wide and dp2px(75f) gives 225, the result is
            // 540 - 225 = 315, which halves by integer division to 157.
            val tabWidth: Int = display.width / 2 - DensityUtil.dp2px(this, 75f)
            return tabWidth / 2
        }


    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? = {
        finish()
    }
    override fun isBarDarkMode(): Boolean {
        return true
    }
    override fun onRestart() {
        super.onRestart()
        // onRestart runs when the activity comes back from being stopped, so both lists reload
        // then.
        fragment1.refresh()
        fragment2.refresh()
    }

    companion object {
        const val POSITION_DATA = "POSITION_DATA"
    }

    // These are created with the activity, before initView, so getFragmentList and onRestart
    // always get the same two instances.
    val fragment1 = PunishFragment(0)
    val fragment2 = PunishFragment(1)
}
