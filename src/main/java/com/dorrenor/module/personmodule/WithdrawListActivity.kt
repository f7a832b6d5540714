/*
 * Lists the user's withdrawals with pull-to-refresh and paged load-more, using
 * WithdrawListPresenter for data and WithdrawListAdapter for rows. The presenter reports back
 * through showList, appendList, showLoadMoreEnd and showError. setRefreshingState hides the
 * spinner and re-enables both gestures after each answer. Tapping a row opens the detail route
 * with the completion button hidden, and the menu item opens the withdrawal-rules web page.
 */
package com.dorrenor.module.personmodule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.extens.dp2px
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse
import com.dorrenor.module.personmodule.presenter.WithdrawListPresenter
import com.dorrenor.widget.viewgroup.ListLoadMoreView
import com.bralevex.library.ListItemDecoration
import com.alibaba.android.arouter.launcher.ARouter
import com.dorrenor.module.personmodule.adapter.WithdrawListAdapter
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import kotlinx.android.synthetic.main.activity_withdraw_list.*

class WithdrawListActivity : BaseKoinActivity() {
    // Starts the screen with no extras.
    companion object Launcher{
        fun start(activity:Activity){
            activity.startActivity(Intent(activity,WithdrawListActivity::class.java))
        }
    }
    private var presenter:WithdrawListPresenter?=null
    // Assigned in initAdapter from initView. Any presenter callback that arrives earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var mAdapter: WithdrawListAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_list
    }

    // false asks for the next page; refresh passes true, matching the isRefresh flag that
    // showError receives.
    private fun loadMore(){
        presenter?.loadWithdrawList(this,false)
    }

    // The rules URL is read from the cached common config each time the menu is tapped.
    override fun getMenuListener(): (() -> Unit)?
    {
        return {
            JumpUtil.gotoWebview(CommonCacheModel.getInstance().commonConfig.withdrawRulesUrl)
            UmengUtil.stat(R.string.umeng_click_cash_rule)
        }
    }

    fun showLoadMoreEnd(){
        setRefreshingState(false)
        mAdapter.loadMoreEnd()
    }

    // Replaces every row; a null or empty list makes the adapter show the empty view.
    fun showList(response:WithdrawListResponse){
        setRefreshingState(false)
        mAdapter.setNewData(response.list)
    }

    override fun dealIntent(intent: Intent) {

    }

    private fun refresh(){
        presenter?.loadWithdrawList(this,true)
    }
    private fun initAdapter() {
        mAdapter = WithdrawListAdapter()
        mAdapter.setLoadMoreView(ListLoadMoreView())
        // Refresh and load-more switch each other off, so only one request runs at a time.
        // setRefreshingState(false) switches both back on.
        swipeRefreshLayout?.setOnRefreshListener {
            refresh()
            mAdapter.setEnableLoadMore(false)
        }
        mAdapter.setOnLoadMoreListener({
            loadMore()
            swipeRefreshLayout?.isEnabled = false
        }, recyclerView)

        mAdapter.openLoadAnimation(1)



        // The view is inflated without a parent and keeps the empty-money image and a 100dp bottom
        // margin under its text.
        val v = LayoutInflater.from(this).inflate(R.layout.layout_empty_view,null).apply {
            findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.drawable.ic_empty_money)
            findViewById<TextView>(R.id.tv_empty)?.let {
               // If the text's params are not LinearLayout params, this cast throws.
               it.layoutParams = ( it.layoutParams as LinearLayout.LayoutParams?)?.apply {
                    this.bottomMargin = 100f.dp2px()
                }
            }
        }

        mAdapter.emptyView = v

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.addItemDecoration(ListItemDecoration())
        recyclerView?.adapter = mAdapter

        // Rows without a withdrawNo do nothing on tap.
        mAdapter.setOnItemClickListener { adapter, view, position ->
                    (adapter.getItem(position) as WithdrawListResponse.WithdrawListItem).withdrawNo?.let {
                        ARouter.getInstance().build("/person/withdrawdetail").withBoolean("show_button",false).withString("withdrawNo",it).navigation()
                    }

                }

    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = WithdrawListPresenter(lxApi)
        // The spinner is set to refreshing here by hand, because the first load is not started by
        // a swipe.
        setRefreshingState(true)
        refresh()
    }

    override fun initView() {

        initAdapter()
    }

    override fun registerListener() {

    }

    // A null list adds nothing, but loadMoreComplete still runs so the next page can be requested.
    fun appendList(response: WithdrawListResponse) {
        setRefreshingState(false)
        response.list?.let {
            mAdapter.addData(it)
        }
        mAdapter.loadMoreComplete()
    }

    // A failed refresh clears the rows and shows errMsg in the empty view's text. A failed page
    // load marks only the footer as failed, so the user can retry it.
    fun showError(errMsg:String,isRefresh:Boolean){
        setRefreshingState(false)
        if (isRefresh){
            mAdapter.setNewData(listOf())
            mAdapter.emptyView?.let {
                it.findViewById<TextView>(R.id.tv_empty)?.let {
                    it.text = errMsg
                }

            }
        }else{
            mAdapter.loadMoreFail()
        }
    }

    // The false branch re-enables both gestures at once, and hides the spinner 500ms later.
    private fun setRefreshingState(isRefreshing: Boolean) {
        if (isRefreshing) {
            swipeRefreshLayout?.isRefreshing = true
        } else {
            swipeRefreshLayout?.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            swipeRefreshLayout?.let { layout -> layout.postDelayed({ layout.isRefreshing = false }, 500) }
        }
    }

    override fun getBarTitle(): String {
        return "提现记录"
    }

    override fun getMenuText(): String {
        return "提现规则"
    }





}
