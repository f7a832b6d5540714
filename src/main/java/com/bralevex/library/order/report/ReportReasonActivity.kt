/*
 * Shows a pull-to-refresh list of report reasons and returns the one the user taps to the caller.
 * Loading starts in initData and again on each pull. The presenter answers through one of three
 * callbacks, and each of them stops the spinner. On success the list is filled; on an error or an
 * empty result the list is cleared and a message is written into the empty view. A tap puts the
 * chosen bean under EXTRA_DATA with RESULT_OK and closes the screen.
 */
package com.bralevex.library.order.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.order.R
import com.bralevex.library.order.report.adapter.ReportReasonAdapter
import com.bralevex.library.order.report.contract.ReportReasonContract
import com.bralevex.library.order.report.entity.ReportReasonItemBean
import com.bralevex.library.order.report.presenter.ReportReasonPresenter
import kotlinx.android.synthetic.main.report_reason.*

class ReportReasonActivity : BaseBarActivity(), ReportReasonContract.View {

    companion object {
        const val EXTRA_DATA = "EXTRA_DATA"
        const val REQUEST_CODE = 0x01
    }

    // Starts with null data; the empty view is attached later in initRecyclerView.
    private val mAdapter by lazy { ReportReasonAdapter(this, null) }
    private val mPresenter by lazy { ReportReasonPresenter(this) }

    override fun getBarTitle(): String {
        return "选择报备原因"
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

    override fun getLayoutId(): Int {
        return R.layout.report_reason
    }

    override fun initData(savedInstanceState: Bundle?) {
        setRefreshStatus(true)
        mPresenter.startRequest()
    }

    override fun initView() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        mAdapter.setEmptyView(emptyView)
        reportReasonRecycler.layoutManager = LinearLayoutManager(this)
        reportReasonRecycler.adapter = mAdapter
    }

    override fun registerListener() {
        reportReasonRefresh.setOnRefreshListener {
            mPresenter.startRequest()
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as ReportReasonItemBean
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_DATA, bean))
            finish()
        }
    }

    override fun queryReasonListSuccess(data: List<ReportReasonItemBean>) {
        setRefreshStatus(false)
        mAdapter.setNewData(data)
        mAdapter.loadMoreComplete()
    }

    override fun queryReasonListError(msg: String?) {
        setRefreshStatus(false)
        setEmptyView(msg)
    }

    override fun queryReasonListEmpty() {
        setRefreshStatus(false)
        setEmptyView(null)
    }

    private fun setEmptyView(msg: String?) {
        // Clearing the data lets the adapter show the empty view, whose text is set next.
        mAdapter.setNewData(null)
        val textView = mAdapter.emptyView?.findViewById<TextView>(R.id.emptyText)
        // A null or empty message falls back to the default text, so an empty result and a
        // message-less error look the same.
        textView?.text = if (!msg.isNullOrEmpty())  msg else "暂无报备原因"
    }

    /**
     * true 显示刷新中
     * false 延迟 500ms 结束刷新
     */
    private fun setRefreshStatus(refresh: Boolean) {
        if (refresh) {
            reportReasonRefresh.isRefreshing = true
        } else {
            // The stop is posted to the view's queue, so the spinner stays visible 500 ms after
            // the result arrives.
            reportReasonRefresh.postDelayed({
                reportReasonRefresh.isRefreshing = false
            }, 500)
        }
    }

}
