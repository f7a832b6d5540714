package com.bralevex.library.activity.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.mine.fragment.RewardFragment
import com.bralevex.library.baselibrary.base.BaseBarActivity

/**
 * 我的奖励：已达标 / 未达标 两个列表
 */
class ActivityMineActivity : BaseBarActivity() {

    private val titles = arrayOf("已达标", "未达标")

    /** 与 titles 对应的奖励类型，1：达标，0：未达标 */
    private val types = intArrayOf(1, 0)

    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun getBarTitle(): String? {
        return "我的奖励"
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? = {
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        val fragments = types.map { type ->
            RewardFragment().apply {
                arguments = Bundle().apply { putInt(RewardFragment.CURRENT_TYPE, type) }
            }
        }
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = RewardPagerAdapter(fragments, supportFragmentManager)

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.setupWithViewPager(viewPager)
        for (i in titles.indices) {
            val tab: TabLayout.Tab = tabLayout.getTabAt(i) ?: continue
            val v: View = View.inflate(this, R.layout.item_reward_tab_layout, null)
            v.findViewById<TextView>(R.id.title).text = titles[i]
            tab.customView = v
        }
    }

    override fun registerListener() {
    }

    private class RewardPagerAdapter(private val mList: List<Fragment>, fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int = mList.size

        override fun getItem(position: Int): Fragment = mList[position]
    }
}
