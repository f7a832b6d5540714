/*
 * Lists reward activities for each day of a week in a pager. initData asks ActivityWeekPresenter
 * for the week list. The success callback picks the background and then shows either an empty
 * view, or the day selector plus one ActivityListFragment for each day whose status is not 1. Each
 * fragment carries its day's position in the list as EXTRA_INDEX, which links pager pages to
 * selector entries both ways: a selector click scans for the matching page, and a page change
 * sends the index back to the selector. The menu opens ActivityMineActivity.
 */
package com.bralevex.library.activity.ui.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.list.adapter.ActivityListPagerAdapter
import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean
import com.bralevex.library.activity.ui.list.fragment.ActivityListFragment
import com.bralevex.library.activity.ui.mine.ActivityMineActivity
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.utils.EmptyViewUtil
import kotlinx.android.synthetic.main.activity_list.*

@Route(path = "/activity/list")
class ActivityListActivity : BaseBarActivity(), ActivityWeekContract.View {

    private var mWeekData: List<ActivityWeekBean>? = null
    private val mAdapter: ActivityListPagerAdapter by lazy { ActivityListPagerAdapter(supportFragmentManager) }
    private var mPresenter: ActivityWeekPresenter? = ActivityWeekPresenter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter?.startRequest()
    }

    override fun initView() {
        initPager()
    }

    override fun registerListener() {
        // Page positions and day indices differ because days with status 1 get no page. For
        // statuses [1,0,2], page 0 holds index 1 and page 1 holds index 2, so clicking index 2
        // selects page 1. A fragment without arguments counts as index 0, and an index with no
        // page leaves the pager unchanged.
        dateSelectView.setClickCallback { index ->
            val size = mAdapter.count
            if (size < 0) {
                return@setClickCallback
            }
            for (i in 0 until size) {
                if ((mAdapter.getItem(i)?.arguments?.getInt("EXTRA_INDEX") ?: 0) == index) {
                    viewPager.currentItem = i
                    return@setClickCallback
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter = null
    }

    private fun initPager() {
        viewPager.adapter = mAdapter
        this.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
          override fun onPageScrollStateChanged(state: Int) {

          }

          override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

          }

          override fun onPageSelected(position: Int) {
            // The selector gets the selected page's day index, not its page position.
            this@ActivityListActivity.mAdapter.getItem(position)?.arguments?.let {
                dateSelectView.updateData(it.getInt("EXTRA_INDEX"))
            }
          }
        })
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun getBarTitle(): String? {
        return "奖励活动"
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getMenuText(): String? {
        return "我的奖励"
    }

    override fun getNavigationListener(): (() -> Unit) {
        return {
            finish()
        }
    }

    override fun getMenuListener(): (() -> Unit)? {
        return {
            startActivity(Intent(this, ActivityMineActivity::class.java))
        }
    }

    override fun queryActivityWeekRefreshSuccess(data: List<ActivityWeekBean>?) {
        mWeekData = data

         // True when at least one day has status 0, and false for a null list; statuses [1,2] give
         // false and lead to the empty view.
         val isActivityEffective = data?.let {
            var count = 0
            for (datum in data) {
                if (datum.status == 0) {
                    count++
                }
            }
             count > 0
        } ?: false

        activityListRoot.setBackgroundColor(
                resources.getColor(
                        if (isActivityEffective) {
                            R.color.common_bg
                        } else {
                            R.color.white
                        }
                ))

        // The empty state is shown whenever no day has status 0, even if days with other statuses
        // would have produced pages.
        if (data.isNullOrEmpty() || !isActivityEffective) {
            activityEmpty.visibility = View.VISIBLE
            dateSelectView.visibility = View.GONE
            viewPager.visibility = View.GONE

            EmptyViewUtil.initEmptyView(activityEmpty, R.drawable.ic_empty_activity, resources.getString(R.string.empty_reward))
            return
        }

        activityEmpty.visibility = View.GONE
        dateSelectView.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE

        // 初始化顶部周选择器
        dateSelectView.initData(data)

        // Based on the full day count, not the page count: seven days give a limit of 3.
        viewPager.offscreenPageLimit = data.size / 2
        val mFragments = ArrayList<ActivityListFragment>()
        // index is the day's position in data, kept even though skipped days shift the page
        // positions.
        data.forEachIndexed { index, it ->
            if (it.status != 1) {
                val fragment = ActivityListFragment()
                fragment.arguments = Bundle().apply {
                    putInt("EXTRA_INDEX", index)
                    putString("EXTRA_DATE", it.time)
                }
                mFragments.add(fragment)
            }
        }
        mAdapter.updateData(mFragments)
    }

    // Only toggles visibility; the empty view is not given its image and text here.
    override fun queryActivityWeekError(msg: String?) {
        activityEmpty.visibility = View.VISIBLE
        dateSelectView.visibility = View.GONE
        viewPager.visibility = View.GONE
    }


}
