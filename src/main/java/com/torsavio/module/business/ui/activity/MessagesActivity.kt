package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.extens.dp2px
import com.torsavio.module.business.ui.activity.main.MainViewPager
import com.torsavio.module.business.ui.fragments.EventMsgFragment
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.SystemMessageFragment

/**
 * 消息中心：系统消息、通知两页
 */
class MessagesActivity : BaseKoinActivity() {

    companion object {
        private val TITLES = arrayOf("系统消息", "通知")
    }

    private var toolbar: CustomToolbar? = null
    private val tabViews = ArrayList<TextView>()
    private var viewPager: MainViewPager? = null
    private var gotoNotification = false

    override fun getLayoutId(): Int = 0

    override fun setContentView() {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        toolbar = CustomToolbar(this)
        root.addView(toolbar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        val tabLayout = LinearLayout(this)
        tabLayout.orientation = LinearLayout.HORIZONTAL
        TITLES.forEach { title ->
            val tabView = TextView(this)
            tabView.text = title
            tabView.gravity = Gravity.CENTER
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tabView.setPadding(0, 10f.dp2px(), 0, 10f.dp2px())
            tabLayout.addView(tabView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            tabViews.add(tabView)
        }
        root.addView(tabLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        viewPager = MainViewPager(this)
        viewPager?.id = View.generateViewId()
        root.addView(viewPager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
    }

    override fun getToolbar(): CustomToolbar? = toolbar

    override fun getBarTitle(): String = "消息"

    override fun getNavigationListener(): () -> Unit = {
        onBackPressed()
    }

    override fun dealIntent(intent: Intent) {
        gotoNotification = intent.getBooleanExtra("KEY_GOTO_NOTIFICATION", false)
    }

    override fun initView() {
        viewPager?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return if (position == 0) SystemMessageFragment() else EventMsgFragment()
            }

            override fun getCount(): Int = TITLES.size

            override fun getPageTitle(position: Int): CharSequence = TITLES[position]
        }
        val index = if (gotoNotification) 1 else 0
        viewPager?.currentItem = index
        selectTab(index)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun registerListener() {
        tabViews.forEachIndexed { index, tabView ->
            tabView.setOnClickListener {
                viewPager?.currentItem = index
            }
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
    }

    /**
     * 通知消息已读，刷新消息数量（返回首页时清除红点）
     */
    fun refreshMessageCount() {
        setResult(Activity.RESULT_OK)
    }

    private fun selectTab(position: Int) {
        tabViews.forEachIndexed { index, tabView ->
            val selected = index == position
            tabView.setTextColor(if (selected) Color.BLACK else Color.GRAY)
            tabView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
