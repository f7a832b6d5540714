/*
 * Shows a paged list of report records with pull-to-refresh and load-more, handing fetching to a
 * presenter and receiving the outcome through the contract's View callbacks. initData turns on the
 * spinner and requests the first page. A pull refresh disables load-more, and a load-more disables
 * the pull gesture, so the two kinds of request do not overlap. Every callback re-enables both
 * through setRefreshStatus(false). Refresh results replace the adapter data and load-more results
 * are appended, while tapping a row opens the detail route with that row's no.
 */
package com.bralevex.library.order.report

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.order.R
import com.bralevex.library.order.report.adapter.ReportListAdapter
import com.bralevex.library.order.report.contract.ReportListContract
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.order.report.presenter.ReportListPresenter
import com.bralevex.library.order.report.view.ReportListItemDecoration
import kotlinx.android.synthetic.main.report_list.*

@Route(path = "/report/list")
class ReportListActivity : BaseBarActivity(), ReportListContract.View {

    // The adapter starts with no data; the presenter is given this activity as its view.
    private val mAdapter by lazy { ReportListAdapter(this, null) }
    private val mPresenter by lazy { ReportListPresenter(this) }

    override fun getBarTitle(): String {
        return "报备记录"
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit) {
        return { finish() }
    }

    override fun dealIntent(intent: Intent) {

    }

    override fun getLayoutId(): Int {
        return R.layout.report_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The spinner is switched on by hand because no swipe gesture starts this first load; true
        // marks the request as a refresh.
        setRefreshStatus(true)
        mPresenter.startRequest(true)
    }

    override fun initView() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The shared empty layout is inflated without a parent, and its icon and text are replaced
        // with report-specific content.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        emptyView?.findViewById<ImageView>(R.id.emptyIcon)?.let {
            it.setImageResource(R.drawable.ic_empty_report)
        }
        emptyView?.findViewById<TextView>(R.id.emptyText)?.let {
            it.text = "暂无报备记录"
        }
        mAdapter.setEmptyView(emptyView)
        reportListRecycler.layoutManager = LinearLayoutManager(this)
        reportListRecycler.addItemDecoration(ReportListItemDecoration())
        reportListRecycler.adapter = mAdapter
    }

    override fun registerListener() {
        reportListRefresh.setOnRefreshListener {
            // Load-more is turned off while a refresh is running, and setRefreshStatus(false)
            // turns it back on when any result arrives.
            mAdapter.setEnableLoadMore(false)
            mPresenter.startRequest(true)
        }
        mAdapter.openLoadAnimation(1)
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Pull refresh is blocked during a page load for the same reason, and is
                // re-enabled by setRefreshStatus(false).
                reportListRefresh.isEnabled = false
                mPresenter.startRequest(false)
            }

        }, reportListRecycler)

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as ReportListItemBean
            JumpUtil.gotoPath("/report/detail", bundleMap = hashMapOf("EXTRA_REPORT_DATA" to data.no))
        }
    }

    override fun queryReportListRefreshSuccess(data: List<ReportListItemBean>, loadMoreEnd: Boolean) {
        setRefreshStatus(false)
        mAdapter.setNewData(data)
        // loadMoreEnd tells the adapter there are no further pages, so it stops asking for more.
        if (loadMoreEnd) {
            mAdapter.loadMoreEnd()
        }
    }

    override fun queryReportListLoadSuccess(data: List<ReportListItemBean>, loadMoreEnd: Boolean) {
        setRefreshStatus(false)
        mAdapter.addData(data)
        if (loadMoreEnd) {
            mAdapter.loadMoreEnd()
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun queryReportListError(msg: String?, refresh: Boolean) {
        setRefreshStatus(false)
        if (refresh) {
            // A failed refresh clears the list and shows the message in the empty view; a failed
            // load-more keeps the rows already shown and puts the adapter into its fail state.
            setEmptyView(msg)
        } else {
            mAdapter.loadMoreFail()
        }
    }

    override fun queryReportListEmpty(refresh: Boolean) {
        setRefreshStatus(false)
        if (refresh) {
            setEmptyView(null)
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    private fun setEmptyView(msg: String?) {
        // Clearing the data makes the adapter show its empty view. A null or empty message falls
        // back to the default text, as when queryReportListEmpty passes null.
        mAdapter.setNewData(null)
        val textView = mAdapter.emptyView?.findViewById<TextView>(R.id.emptyText)
        textView?.text = if (!msg.isNullOrEmpty())  msg else "暂无报备记录"
    }

    /**
     * true 显示刷新中
     * false 恢复下拉刷新与加载更多，延迟 500ms 结束刷新
     */
    private fun setRefreshStatus(refresh: Boolean) {
        if (refresh) {
            reportListRefresh.isRefreshing = true
        } else {
            mAdapter.setEnableLoadMore(true)
            reportListRefresh.isEnabled = true
            // Only stopping the spinner is delayed by 500 ms; load-more and swipe are re-enabled
            // at once.
            reportListRefresh.postDelayed({
                reportListRefresh.isRefreshing = false
            }, 500)
        }
    }

}
