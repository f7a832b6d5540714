package com.torsavio.module.business.ui.activity.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torsavio.module.business.ui.fragments.HomePageActivityFragment
import com.torsavio.module.business.ui.fragments.HomePageMsgFragment

/**
 * 首页卡片页面：0 消息，1 活动
 */
class MainBottomAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    companion object {
        val TITLES = arrayOf("消息", "活动")

        // 当前展示的页面（页面重建时恢复）
        private var currentIndex = 0

        fun setCurrentIndex(index: Int) {
            currentIndex = index
        }

        fun currentIndex(): Int {
            return currentIndex
        }
    }

    override fun getItem(position: Int): Fragment {
        return if (position == 0) HomePageMsgFragment() else HomePageActivityFragment()
    }

    override fun getCount(): Int {
        return TITLES.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return TITLES[position]
    }
}
