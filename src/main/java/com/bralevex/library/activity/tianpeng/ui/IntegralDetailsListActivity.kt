/*
 * Shows a paged list of IntegralDetail records with pull-to-refresh and load-more. The activity
 * calls the presenter's startRequest(true) for the first page or a refresh and startRequest(false)
 * for the next page. The presenter answers through the four queryIntegralDetails callbacks. Each
 * callback first calls setRefreshStatus(false), which turns pull-to-refresh and load-more back on
 * after the other kind of request switched one of them off. A page shorter than the presenter's
 * pageSize marks the list fully loaded.
 */
package com.bralevex.library.activity.tianpeng.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.activity.R
import com.bralevex.library.activity.tianpeng.ui.adapter.IntegralDetailsListAdapter
import com.bralevex.library.activity.tianpeng.ui.bean.IntegralDetail
import com.bralevex.library.activity.tianpeng.ui.presenter.IntegralDetailsListContract
import com.bralevex.library.activity.tianpeng.ui.presenter.IntegralDetailsListPresenter
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.base.BaseBarActivity
import kotlinx.android.synthetic.main.activity_integral_details_list_layout.*

@Route(path = "/integral/details")
class IntegralDetailsListActivity : BaseBarActivity(), IntegralDetailsListContract.View {


    private val mAdapter: IntegralDetailsListAdapter = IntegralDetailsListAdapter()

    // Built with this activity as its view, and set to null in onDestroy so later calls through ?.
    // do nothing.
    private var mPresenter: IntegralDetailsListPresenter? = IntegralDetailsListPresenter(this)

    override fun getBarTitle(): String {
        return "积分明细"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_details_list_layout
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): () -> Unit {
        return {
            finish()
        }
    }

    override fun initView() {
        initRecycleView()
        setRefreshStatus(true)
        // The true flag asks for the first page, so the reply arrives in a refresh or isFirst
        // callback.
        mPresenter?.startRequest(true)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun registerListener() {
        listRefresh.setOnRefreshListener {
            // Load-more stays off while a refresh runs, so both kinds of request never overlap;
            // setRefreshStatus(false) turns it back on.
            mAdapter.setEnableLoadMore(false)
            mPresenter?.startRequest(true)
        }
        mAdapter.openLoadAnimation(1)
        mAdapter.setOnLoadMoreListener({
            // Pull-to-refresh is likewise blocked during a page load until a callback re-enables
            // it.
            listRefresh?.isEnabled = false
            mPresenter?.startRequest(false)
        }, listRecyclerView)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view?.id == R.id.reward_item) {
                val item = adapter.data[position] as ActivityItemBean
                Utils.jumpActivityDetail(item)
            }
        }
    }


    // 初始化列表
    private fun initRecycleView() {
        // The empty view is inflated once here; setEmptyView later only rewrites its text.
        var emptyView = LayoutInflater.from(this@IntegralDetailsListActivity)
                .inflate(R.layout.empty_view, null)
        emptyView?.findViewById<ImageView>(R.id.emptyIcon)?.setImageResource(R.drawable.ic_empty_integral)
        emptyView?.findViewById<TextView>(R.id.emptyText)?.text = "暂无积分明细"
        mAdapter.emptyView = emptyView
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = mAdapter
    }



    //无数据页面
    private fun setEmptyView(msg: String?) {
        // Clearing the data is what makes the adapter show the empty view.
        mAdapter.setNewData(null)
        val emptyView = mAdapter.emptyView
        emptyView?.findViewById<TextView>(R.id.emptyText)?.text = if (msg?.isNotEmpty() == true) {
            msg
        } else {
            "暂无积分明细"
        }
    }

    // 刷新模式
    private fun setRefreshStatus(isRefresh: Boolean) {
        // The synthetic view can be null, for example after the layout is gone.
        if (listRefresh == null) return
        if (isRefresh) {
            listRefresh.isRefreshing = true
        } else {
            listRefresh.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            // The spinner is hidden 500 ms later through a null-checked reference, because the
            // view may be gone by then.
            listRefresh.postDelayed({ listRefresh?.isRefreshing = false }, 500)
        }
    }

    // Empty on the first page shows the empty view; empty on a later page just ends load-more.
    override fun queryIntegralDetailsEmpty(isFirst: Boolean) {
        setRefreshStatus(false)
        if (isFirst) {
            setEmptyView(null)
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    override fun queryIntegralDetailsError(msg: String?, isFirst: Boolean) {
        setRefreshStatus(false)
        if (isFirst) {
            setEmptyView(msg)
        } else {
            mAdapter.loadMoreFail()
        }
    }

    override fun queryIntegralDetailsLoadSuccess(data: MutableList<IntegralDetail>) {
        setRefreshStatus(false)
        mAdapter.addData(data)
        // With pageSize 20, a reply of 12 items ends paging, while a reply of 20 allows another
        // load. With no presenter, the limit becomes 0, so paging never ends here.
        if (data.size < (mPresenter?.pageSize ?: 0)) {
            mAdapter.loadMoreEnd()
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun queryIntegralDetailsRefreshSuccess(data: MutableList<IntegralDetail>) {
        setRefreshStatus(false)
        mAdapter.setNewData(data)
        // Unlike a page load, a full refresh page does not call loadMoreComplete.
        if (data.size < (mPresenter?.pageSize ?: 0)) {
            mAdapter.loadMoreEnd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter = null
    }
}
