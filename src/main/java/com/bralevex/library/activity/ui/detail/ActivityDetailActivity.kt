/*
 * Shows one reward activity passed in through the intent. initData reads the ActivityItemBean
 * extra, marks it for detail display and hands it to the presenter, which calls activityDetail
 * back at once. That callback fills the info view and the shared detail view. The shared view is
 * also set up, given the bean for its listeners, and torn down from the lifecycle hooks here.
 */
package com.bralevex.library.activity.ui.detail

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.detail.presenter.ActivityDetailContract
import com.bralevex.library.activity.ui.detail.presenter.ActivityDetailPresenter
import com.bralevex.library.activity.view.item.ActivityDetailCommonView
import com.bralevex.library.activity.view.item.ActivityItemView
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.base.BaseBarActivity
import kotlinx.android.synthetic.main.activity_detail.*

@Route(path = "/activity/detail")
class ActivityDetailActivity : BaseBarActivity(), ActivityDetailContract.View {

    /** data **/

    private var data: ActivityItemBean? = null

    // Built while the activity object is constructed, so the presenter already holds this activity
    // as its view before any lifecycle method runs.
    private var mPresenter: ActivityDetailPresenter? = ActivityDetailPresenter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If the extra is missing, data stays null and no detail request is made.
        data = intent.getParcelableExtra("EXTRA_DATA")
        data?.let{
            it.activityDetail = true
            it.inCard = false
            mPresenter?.getActivityDetails(it)
        }
    }

    override fun initView() {
        activity_detail_common.initView(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // data?.title is null when data has not yet been assigned from the intent.
        mToolbar?.title = data?.title
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.let{
            mPresenter = null
        }
        activity_detail_common.onDestroy()
    }

    override fun registerListener() {
        activity_detail_common.registerListener(data)
    }

    override fun activityDetail(data: ActivityItemBean) {
        data.let {
            // maxLines is set on the bean before either view receives it, so both see the same
            // flag.
            data.maxLines = true
            activity_info.initData(it)
            activity_detail_common.initData(it)
        }
    }

    override fun getBarTitle(): String? {
        return "活动详情"
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit) {
        return {
            finish()
        }
    }
}
