/*
 * Shows a paged list of withdrawal records with pull-to-refresh and load-more. initData creates
 * the presenter, turns on the spinner and asks for the first page, and initAdapter sets up the
 * list. Each request hands this activity to the presenter, and the public result methods apply the
 * outcome after calling setLoading(false).
 */
package com.dorrenor.demo.personmodule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse
import com.torsavio.module.basecommon.viewgroup.CustomLoadMoreView
import com.dorrenor.demo.personmodule.adapter.WithdrawListAdapter
import com.dorrenor.demo.personmodule.presenter.WithdrawPresenter
import com.dorrenor.widget.base.MyItemDecoration

import kotlinx.android.synthetic.main.activity_withdraw_list.*

class WithdrawListActivity : BaseKoinActivity() {

    var mPresenter: WithdrawPresenter? = null

    // Assigned only in initAdapter. setLoading(true) never reads it, but every result method does,
    // so those methods must not run before initView.
    private lateinit var mAdapter: WithdrawListAdapter

    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, WithdrawListActivity::class.java))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = WithdrawPresenter(getDependency())
        setLoading(true)
        refreshData()
    }

    private fun refreshData() {
        // true asks for a fresh first page; false asks for the next page.
        mPresenter?.loadData(this, true)
    }

    private fun loadMoreData() {
        mPresenter?.loadData(this, false)
    }

    override fun  getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun  getNavigationListener(): (() -> Unit)? = {
        finish()
    }

    override fun dealIntent(intent: Intent) {

    }

    override fun initView() {
        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = WithdrawListAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            // Refresh and load-more are kept apart: starting one disables the other until
            // setLoading(false) turns both back on.
            swipeRefreshLayout?.setOnRefreshListener {
                refreshData()
                this.setEnableLoadMore(false)
            }
            setOnLoadMoreListener({
                loadMoreData()
                swipeRefreshLayout?.isEnabled = false
            }, this@WithdrawListActivity.recyclerView)
            openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            // Inflated with no parent; showError later writes its error text into this same view.
            val emptyView = LayoutInflater.from(this@WithdrawListActivity).inflate(R.layout.layout_empty_view, null)
            emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.drawable.ic_empty_money)
            val emptyText = emptyView?.findViewById<TextView>(R.id.tv_empty)
            // The cast assumes tv_empty has LinearLayout params; the text is then lifted 100 dp
            // above its bottom edge.
            val params = emptyText?.layoutParams as LinearLayout.LayoutParams?
            params?.bottomMargin = SizeUtils.dp2px(100f)
            emptyText?.layoutParams = params
            setEmptyView(emptyView)
            this@WithdrawListActivity.recyclerView?.layoutManager = LinearLayoutManager(this@WithdrawListActivity)
            this@WithdrawListActivity.recyclerView?.addItemDecoration(MyItemDecoration())
            this@WithdrawListActivity.recyclerView?.adapter = this
            onItemClickListener = ItemClickListener
        }
    }

    fun onDataLoaded(response: WithdrawListResponse) {
        setLoading(false)
        // Replaces all rows, so a refresh drops any pages appended earlier.
        mAdapter.setNewData(response.list)
    }

    fun appendData(response: WithdrawListResponse) {
        setLoading(false)
        response.list?.let { mAdapter.addData(it) }
        // Ends the current load-more, so reaching the end of the list can trigger the next page.
        mAdapter.loadMoreComplete()
    }

    fun showError(errMsg: String, isFirst: Boolean) {
        setLoading(false)
        if (isFirst) {
            // Clearing the rows shows the empty view, and the error message replaces its usual
            // text.
            mAdapter.setNewData(emptyList())
            mAdapter.emptyView?.findViewById<TextView>(R.id.tv_empty)?.text = errMsg
        } else {
            // A failed later page keeps the existing rows and shows the load-more failure footer.
            mAdapter.loadMoreFail()
        }
    }

    /**
     * 显示/隐藏加载进度条
     *
     * @param isLoading 状态
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            swipeRefreshLayout?.isRefreshing = true
        } else {
            swipeRefreshLayout?.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            swipeRefreshLayout?.apply {
                // The spinner stops 500 ms later rather than at once, and each call posts its own
                // RefreshStopper.
                postDelayed(RefreshStopper(this), 500)
            }
        }
    }

    fun showLoadMoreEnd() {
        setLoading(false)
        // Marks that no more pages exist, so load-more stops triggering.
        mAdapter.loadMoreEnd()
    }

    override fun getLayoutId() = R.layout.activity_withdraw_list

    override fun registerListener() {

    }

    override fun getBarTitle(): String? {
        return "提现记录"
    }

    override fun getMenuText(): String? {
        return "提现规则"
    }

    override fun getMenuListener(): (() -> Unit)? {
        return RulesMenuListener
    }

}
