package com.torsavio.module.business.ui.activity.main

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.torsavio.module.basecommon.extens.dp2px
import com.torsavio.module.business.ui.fragments.HomePageActivityFragment
import com.torsavio.module.business.ui.fragments.HomePageMsgFragment

/**
 * 首页卡片：消息、活动两页切换
 */
class MainCardView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(mContext, attrs, defStyleAttr) {

    private val tabViews = ArrayList<TextView>()
    private val viewPager = MainViewPager(mContext)
    private var fragmentManager: FragmentManager? = null

    init {
        orientation = VERTICAL
        val tabLayout = LinearLayout(mContext)
        tabLayout.orientation = HORIZONTAL
        MainBottomAdapter.TITLES.forEach { title ->
            val tabView = TextView(mContext)
            tabView.text = title
            tabView.gravity = Gravity.CENTER
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tabView.setPadding(0, 10f.dp2px(), 0, 10f.dp2px())
            tabLayout.addView(tabView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            tabViews.add(tabView)
        }
        addView(tabLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        viewPager.id = View.generateViewId()
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun init(fm: FragmentManager) {
        fragmentManager = fm
        viewPager.adapter = MainBottomAdapter(fm)
        val index = MainBottomAdapter.currentIndex()
        viewPager.currentItem = index
        selectTab(index)
    }

    fun registerListener() {
        tabViews.forEachIndexed { index, tabView ->
            tabView.setOnClickListener {
                viewPager.currentItem = index
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                MainBottomAdapter.setCurrentIndex(position)
                selectTab(position)
                fragmentManager?.fragments?.forEach {
                    if (it is ActivityPageListener) {
                        it.onPageSelected(position)
                    }
                    if (position == 1 && it is HomePageActivityFragment) {
                        it.requestData()
                    }
                }
            }
        })
    }

    /**
     * 刷新首页卡片
     */
    fun refresh() {
        fragmentManager?.fragments?.forEach {
            if (it is HomePageMsgFragment) {
                it.refreshData()
            } else if (it is HomePageActivityFragment && MainBottomAdapter.currentIndex() == 1) {
                it.requestData()
            }
        }
    }

    private fun selectTab(position: Int) {
        tabViews.forEachIndexed { index, tabView ->
            val selected = index == position
            tabView.setTextColor(if (selected) Color.BLACK else Color.GRAY)
            tabView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
