/*
 * Shows a paged list of punishment and appeal records ("处置与申诉") with pull-to-refresh and
 * load-more, asking the presenter for data and taking results back through the contract callbacks.
 * onResume starts a refresh request each time the screen shows. Refreshing turns load-more off,
 * and loading more turns the swipe off. Every result callback calls setRefreshStatus(false), which
 * turns both back on and hides the spinner after 500 ms. Tapping an item's detail button fetches
 * the audit result, shows a toast, starts the appeal flow through the presenter, or opens the
 * appeal detail screen.
 */
package com.bralevex.library.appeal.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.arch.mvp.CreatePresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.list.adapter.AppealOrderListAdapter
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.list.presenter.AppealOrderListContract
import com.bralevex.library.appeal.list.presenter.AppealOrderListPresenter
import com.bralevex.library.appeal.view.AppealLoadMoreView
import com.bralevex.library.baselibrary.base.mvp.MvpBaseBarActivity
import com.bralevex.library.baselibrary.utils.EmptyViewUtil
import kotlinx.android.synthetic.main.activity_appeal_order_list_layout.*

@CreatePresenter(presenter = AppealOrderListPresenter::class)
class AppealOrderListActivity : MvpBaseBarActivity<AppealOrderListContract.View, AppealOrderListPresenter>(), AppealOrderListContract.View {

    // One adapter is shared by the listeners, the result callbacks and the empty-view helpers, so
    // list state lives here.
    private val mAdapter = AppealOrderListAdapter()

    companion object {
        // Key under which the tapped PunishDetail is passed as a Parcelable to the appeal detail
        // route.
        const val POSITION_DATA = "POSITION_DATA"
    }

    override fun dismissMvpLoading() {
        dismissLoading()
    }

    override fun showMvpLoading() {
        showLoadingDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_appeal_order_list_layout
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getBarTitle(): String? {
        return "处置与申诉"
    }

    override fun initView() {
        initRecycleView()
        // Shows the spinner at once; the request itself is sent from onResume.
        setRefreshStatus(true)
    }

    override fun getNavigationListener(): (() -> Unit)? = {
        finish()
    }


    override fun registerListener() {
        listRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Stops a load-more from running while a refresh is in progress;
                // setRefreshStatus(false) turns it back on.
                mAdapter.setEnableLoadMore(false)
                presenter?.startRequest(true)
            }

        })
        mAdapter.openLoadAnimation(1)
        mAdapter.setOnLoadMoreListener({
            // Turns the swipe off while a page loads; the result callback turns it back on.
            listRefresh?.isEnabled = false
            presenter?.startRequest(false)
        }, list)
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                val viewId = view?.id
                if (viewId == R.id.punish_detail_btn) {
                    // The cast assumes every adapter item is a PunishDetail.
                    val punishDetail = adapter.data[position] as PunishDetail
                    // Stores the list index on the item so it goes with the item to the presenter
                    // or the detail screen.
                    punishDetail.position = position
                    // The checks run in order: the driverInfo flag first, then state -1, which
                    // shows a "cannot appeal this for now" toast, then canAppeal.
                    if (punishDetail.driverInfo) {
                        presenter?.getAuditResult()
                    } else if (punishDetail.punishState == -1) {
                        ToastUtil.show("该笔处置暂时无法申诉")
                    } else {
                        if (punishDetail.canAppeal()) {
                            //可申诉，去申诉
                            presenter?.getPunishDetail(mAdapter, punishDetail, position)
                        } else {
                            //进入申诉详情
                            ARouter
                                    .getInstance()
                                    .build("/appeal/detail")
                                    .withLong("PARAMS_ID", punishDetail.appealId ?: 1)
                                    .withLong("PUNISH_ID", punishDetail.id)
                                    .withParcelable(POSITION_DATA, punishDetail)
                                    .withBoolean("REFRESH", false)
                                    .navigation()
                        }
                    }
                }

            }
        })
    }



    override fun queryAppealOrderEmpty(refresh: Boolean) {
        setRefreshStatus(false)
        if (refresh) {
            // A refresh with no results clears the list so the empty view shows with the default
            // text.
            setEmptyView(null)
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    override fun queryAppealOrderRefreshSuccess(data: List<PunishDetail>) {
        setRefreshStatus(false)
        mAdapter.setNewData(data)
        val dataSize = data.size
        // With a page size of 20, a first page of 12 items ends load-more. If there is no
        // presenter the limit is 0, so load-more never ends here.
        if (dataSize < (presenter?.getPageSize() ?: 0)) {
            mAdapter.loadMoreEnd()
        }

    }

    override fun queryAppealOrderLoadSuccess(data: List<PunishDetail>) {
        setRefreshStatus(false)
        mAdapter.addData(data)
        val dataSize = data.size
        if (dataSize < (presenter?.getPageSize() ?: 0)) {
            mAdapter.loadMoreEnd()
        } else {
            // A full page means more may follow, so the next load-more is allowed.
            mAdapter.loadMoreComplete()
        }
    }

    override fun queryAppealOrderError(msg: String?, refresh: Boolean) {
        setRefreshStatus(false)
        if (refresh) {
            setEmptyView(msg)
        } else {
            // The items already loaded stay; the footer shows a failed state.
            mAdapter.loadMoreFail()
        }
    }

    private fun initRecycleView() {
        // Footer text shown when there are no more records to load.
        val loadMoreView = AppealLoadMoreView("暂无更多处置与申诉")
        mAdapter.setLoadMoreView(loadMoreView)
        val emptyView = LayoutInflater.from(this)
                .inflate(R.layout.appeal_empty_view, null)
        EmptyViewUtil.initEmptyView(emptyView, R.drawable.ic_empty_complain, "暂无处置与申诉记录")
        mAdapter.data
        // Both lines set the same view as the adapter's empty view.
        mAdapter.emptyView = emptyView
        mAdapter.setEmptyView(emptyView)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = mAdapter
    }

    private fun setEmptyView(msg: String?) {
        // Clearing the data makes the adapter show its empty view.
        mAdapter.setNewData(null)
        listRefresh.setBackgroundColor(resources.getColor(R.color.white))
        // The error message replaces the default empty text when one is given.
        EmptyViewUtil.setEmptyText(mAdapter.emptyView, msg ?: "暂无处置与申诉记录")
    }

    /**
     * true 开始刷新；false 延时关闭刷新状态
     */
    private fun setRefreshStatus(isRefreshing: Boolean) {
        // The view reference can be null once the layout is gone, so each use is checked.
        if (listRefresh != null) {
            if (isRefreshing) {
                listRefresh.isRefreshing = true
            } else {
                listRefresh.isEnabled = true
                mAdapter.setEnableLoadMore(true)
                // The spinner hides 500 ms later; the check runs again because the activity may be
                // destroyed by then.
                listRefresh.postDelayed({
                    if (listRefresh != null) {
                        listRefresh.isRefreshing = false
                    }
                }, 500)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, including the first start and the return from a detail
        // screen, so changes made there show up.
        presenter?.startRequest(true)
    }


}
