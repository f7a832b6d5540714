/*
 * Shows one bill type as a paged, expandable list of daily bill groups, loaded through
 * BillPresenter using the host WalletListActivity's selected month and filters. fetchBills passes
 * billType, the filters, the month, the refresh flag and this fragment to the presenter, which
 * reports back through showBills, appendBills, showError, showNoMoreData or showMonthly.
 * Pull-to-refresh and load-more lock each other out, and showRefreshing(false) turns both back on.
 * onViewCreated runs initView before initPresenter because the first refresh already needs
 * mAdapter.
 */
package com.dorrenor.demo.personmodule.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.forEach
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SizeUtils
import com.dmap.api.s4
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.response.wallet.Bill
import com.torsavio.module.basecommon.response.wallet.BillDaily
import com.torsavio.module.basecommon.response.wallet.BillMonthly
import com.torsavio.module.basecommon.viewgroup.CustomLoadMoreView
import com.dorrenor.demo.personmodule.R
import com.dorrenor.demo.personmodule.WalletListActivity
import com.dorrenor.demo.personmodule.adapter.BillAdapter
import com.dorrenor.demo.personmodule.presenter.BillPresenter
import java.util.ArrayList
import java.util.Date

class BillListFragment: BaseKoinFragment() {

    private var billType = 0
    private lateinit var mAdapter: BillAdapter
    private var presenter: BillPresenter? = null



    /**
     * Flattens the activity's type filter values, then its category filter values, into one array.
     * Keys are ignored, a null value becomes 0, and a missing activity or filter adds nothing.
     */
    private fun collectFilters(): Array<Int> {
        val l = ArrayList<Int>()
        val te = (activity as WalletListActivity?)?.typeFilter
        val ce = (activity as WalletListActivity?)?.categoryFilter
        te?.forEach() {
            _, i ->
            l.add(i ?: 0)
        }
        ce?.forEach() {
            _,i->
            l.add(i ?: 0)
        }
        return l.toTypedArray()
    }

    private fun initAdapter(){
        mAdapter = BillAdapter(arrayListOf())
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // Load-more is switched off during a pull refresh so a page fetch cannot run at the same
        // time.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            refresh()
            mAdapter.setEnableLoadMore(false)
        }
        // The swipe gesture is switched off in the same way until the page result arrives.
        mAdapter.setOnLoadMoreListener({
            loadNextPage()
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = false
        }, view?.findViewById(R.id.recyclerView))
        mAdapter.openLoadAnimation(1)


        // The 100dp bottom margin lifts the empty message, and showError later writes its error
        // text into this tv_empty.
        val emptyView  = LayoutInflater.from(context).inflate(R.layout.layout_empty_view,null)
        val emptyTv = emptyView?.findViewById<TextView>(R.id.tv_empty)
        val layoutParams = emptyTv?.layoutParams as LinearLayout.LayoutParams?
        layoutParams?.bottomMargin = SizeUtils.dp2px(100f)
        emptyTv?.layoutParams = layoutParams
        mAdapter.emptyView = emptyView
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        mAdapter.setOnItemClickListener {
            adapter,v,position ->
            val item = adapter.getItem(position)
            // Only Bill rows open the detail screen; daily group headers are ignored.
            if (item is Bill && activity != null){
                s4.f().a("/person/walletdetail").withString("ID",item.transactionsNo)
                    .withBoolean("is_income",BillPresenter.isIncome(item.funds))
                    .navigation()
            }
        }
    }

    private fun initPresenter(){
        // The first load shows the spinner right away, before the presenter responds.
        presenter = BillPresenter(presenterScope())
        showRefreshing(true)
        refresh()
    }

    private fun refresh(){
        fetchBills(true)
    }

    private fun loadNextPage(){
        fetchBills(false)
    }

    private fun initView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)
        initAdapter()
    }

    fun showNoMoreData() {
        showRefreshing(false)
        mAdapter.loadMoreEnd()
    }

    companion object Factory {

        /**
         * These values are passed to newInstance as the bill type.
         */
        const val TYPE_ALL = 0
        const val TYPE_INCOME = 1
        const val TYPE_EXPENSE = 2
        fun newInstance(type: Int): BillListFragment {
            val fragment = BillListFragment()
            fragment.arguments = Bundle().apply {
                putInt("BILL_TYPE",type)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The BILL_TYPE argument must be present, so the fragment has to be created through
        // newInstance.
        billType = arguments!!.getInt("BILL_TYPE")
        return inflater.inflate(R.layout.fragment_bill_list,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initPresenter()
    }

    /**
     * Showing only starts the spinner. Hiding turns swipe and load-more back on and stops the
     * spinner 500 ms later.
     */
    private fun showRefreshing(show: Boolean) {
        if (show)
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(true)
        else {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled =  true
            mAdapter.setEnableLoadMore(true)
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
                it.postDelayed(StopRefreshTask(it), 500)
            }

        }
    }

    fun fetchBills(isRefresh: Boolean){
        // 如果是刷新 显示刷新控件
        if (isRefresh){
            showRefreshing(true)
        }

        // 获取月份
        val month = (activity as? WalletListActivity)?.selectedMonth ?: Date()

        // 获取过滤条件
        val filters  = collectFilters()
        presenter?.loadBills(billType,filters,month,isRefresh,this)

    }

    /**
     * A null list leaves the current rows in place, though the spinner still stops.
     */
    fun showBills(bills: List<BillDaily>?){
        showRefreshing(false)
        if (bills != null) {
            bills.forEach {
                // Attaches each day's transactions as children so that expandAll can show them.
                it.setSubItems(it.transactionsList)
            }
            // Clears the list and scrolls to the top before the new data is shown.
            mAdapter.setNewData(null)
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
            // 填入新的数据
            mAdapter.setNewData(bills)
            // 展开所有
            mAdapter.expandAll()
        }
    }

    fun appendBills(daily: List<BillDaily>?){
        showRefreshing(false)
        // Only the newly added groups are expanded, and load-more is then marked complete.
        daily?.forEach {
            it.setSubItems(it.transactionsList)
        }
        daily?.let { mAdapter.addData(it) }
        daily?.size?.let { expandAddedItems(it) }
        mAdapter.loadMoreComplete()
    }


    /**
     * When a refresh fails, the list is emptied so the empty view shows errMsg; when a page load
     * fails, load-more is marked failed instead.
     */
    fun showError(errMsg: String, isRefresh: Boolean){
        showRefreshing(false)
        if (isRefresh){
            mAdapter.setNewData(emptyList())
            mAdapter.emptyView?.findViewById<TextView>(R.id.tv_empty)?.text = errMsg
        }else {
            mAdapter.loadMoreFail()
        }

    }

    /**
     * Passes the monthly summary to the activity under this fragment's billType.
     */
    fun showMonthly(billMonthly: BillMonthly){
        (activity as WalletListActivity).setMonthlyData(billType,billMonthly)
    }


    private fun expandAddedItems(size: Int){
        // Positions include header rows. With 10 groups, no header and 3 appended, sline is 9 and
        // eline is 6, so positions 9, 8, 7 and 6 are expanded. Going backwards means that children
        // added after a group do not move the groups still left to visit.
        val sline = mAdapter.data.size - 1 + mAdapter.headerLayoutCount
        val eline = mAdapter.data.size -1 + mAdapter.headerLayoutCount - size

        // walk back from the last item over the newly appended ones
        for (i in sline downTo eline) {
            mAdapter.expandAll(i,false,false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
