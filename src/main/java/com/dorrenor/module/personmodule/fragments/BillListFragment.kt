/*
 * Shows a paged, pull-to-refresh list of wallet bills grouped by day, for the bill type passed in
 * through the fragment arguments. onViewCreated builds the adapter and presenter and starts a
 * first refresh. loadBills reads the date range and filter types from the host WalletListActivity
 * and asks BillPresenter to fetch, passing this fragment. Results come back through setBills,
 * appendBills, showLoadMoreEnd, showError or showMonthlyBill, each of which calls
 * setLoading(false) except showMonthlyBill. Tapping a transaction opens the wallet detail route.
 */
package com.dorrenor.module.personmodule.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.response.wallet.Bill
import com.torsavio.module.basecommon.response.wallet.BillDaily
import com.torsavio.module.basecommon.response.wallet.BillMonthly
import com.dorrenor.module.personmodule.R
import com.dorrenor.module.personmodule.WalletListActivity
import com.dorrenor.module.personmodule.adapter.BillAdapter
import com.dorrenor.module.personmodule.presenter.BillPresenter
import com.dorrenor.widget.viewgroup.LoadMoreView
import kotlinx.android.synthetic.main.fragment_bill_list.*
import java.util.Date

/**
 * 钱包-明细
 */
class BillListFragment : BaseKoinFragment() {

  companion object {
    const val TYPE_ALL = 0
    const val TYPE_INCOME = 1
    const val TYPE_EXPENSE = 2

    /**
     * The type is stored under "BILL_TYPE" and read back in onCreateView; pass one of the TYPE_
     * constants.
     */
    fun newInstance(billType: Int): BillListFragment {
      val fragment = BillListFragment()
      val bundle = Bundle()
      bundle.putInt("BILL_TYPE", billType)
      fragment.arguments = bundle
      return fragment
    }
  }

  private var presenter: BillPresenter? = null

  /**
   * billType：0表示全部，1收入，2支出
   */
  private var billType: Int = 0
  private lateinit var mAdapter: BillAdapter


  private fun initView() {
    recyclerView?.layoutManager = LinearLayoutManager(context)
    initAdapter()
  }

  private fun initAdapter() {

    val data: MutableList<BillDaily> = mutableListOf()

    mAdapter = BillAdapter(data)
    mAdapter.setLoadMoreView(LoadMoreView())
    // Refreshing turns off load-more, and load-more turns off the swipe layout, so only one kind
    // of request runs at a time; setLoading(false) turns both back on.
    swipeRefreshLayout?.setOnRefreshListener {
      refresh()
      mAdapter.setEnableLoadMore(false)
    }
    mAdapter.setOnLoadMoreListener({
      loadNextPage()
      swipeRefreshLayout?.isEnabled = false;
    }, recyclerView)
    mAdapter.openLoadAnimation(1)
    // The empty view's text is raised by a 100dp bottom margin; showError later writes its message
    // into the same tv_empty view.
    val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
    emptyView?.findViewById<TextView>(R.id.tv_empty)?.let {
      val lp = it.layoutParams as LinearLayout.LayoutParams?
      lp?.bottomMargin = SizeUtils.dp2px(100.0f)
      it.layoutParams = lp
    }
    mAdapter.emptyView = emptyView
    recyclerView?.adapter = mAdapter
    mAdapter.setOnItemClickListener { adapter, _, position ->
      (adapter.getItem(position) as? Bill)?.apply {
        if (activity != null) {
          ARouter.getInstance().build("/person/walletdetail")
            .withString("ID", transactionsNo)
            .withBoolean("is_income", BillPresenter.isIncome(funds))
            .navigation()
        }
      }
    }
  }


  /**
   * 筛选收支类型
   */
  private fun getFilterTypes(): Array<Int> {
    // Expense values come first, then income values, and null entries become 0; with no activity
    // attached the array is empty.
    val result = mutableListOf<Int>()
    val activity = activity as WalletListActivity?
    val expenseTypes = activity?.getExpenseTypes()
    val incomeTypes = activity?.getIncomeTypes()
    expenseTypes?.apply {
      for (i in 0 until size()) {
        result.add(valueAt(i) ?: 0)
      }
    }
    incomeTypes?.apply {
      for (i in 0 until size()) {
        result.add(valueAt(i) ?: 0)
      }
    }
    return result.toTypedArray()
  }

  private fun refresh() {
    loadBills(true)
  }

  private fun loadNextPage() {
    loadBills(false)
  }

  private fun initPresenter() {
    presenter = BillPresenter(getCallback())
    setLoading(true)
    refresh()
  }

  private fun setLoading(loading: Boolean) {

    if (loading) {
      swipeRefreshLayout?.isRefreshing = true
    } else {
      swipeRefreshLayout?.isEnabled = true
      mAdapter.setEnableLoadMore(true)
      swipeRefreshLayout?.let { layout ->
        layout.postDelayed({
          layout.isRefreshing = false
        }, 500)
      }
    }

  }


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // requireArguments throws if the fragment was created without arguments, so use newInstance.
    billType = requireArguments().getInt("BILL_TYPE")
    return inflater.inflate(R.layout.fragment_bill_list, null)
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    initView()
    initPresenter()
  }


  fun appendBills(bills: List<BillDaily>?) {
    setLoading(false)
    // Copying transactionsList into subItems lets the adapter expand each day into its
    // transactions.
    bills?.apply {
      forEach { daily ->
        daily.subItems = daily.transactionsList
      }
      mAdapter.addData(this)
      // Only the newly appended groups, counted from the end of the data, are expanded.
      expandToPosition(this.size)
    }
    mAdapter.loadMoreComplete()
  }

  fun showLoadMoreEnd() {
    setLoading(false)
    mAdapter.loadMoreEnd()
  }

  fun setBills(bills: List<BillDaily>?) {
    setLoading(false)
    // A null list leaves the current data and scroll position unchanged.
    bills?.apply {
      forEach { daily ->
        daily.subItems = daily.transactionsList
      }
      // The list is emptied before scrolling to the top, then refilled and fully expanded.
      mAdapter.setNewData(null)
      recyclerView?.smoothScrollToPosition(0)
      mAdapter.setNewData(this)
      mAdapter.expandAll()
    }
  }

  fun showError(errMsg: String, refresh: Boolean) {
    setLoading(false)
    // A failed refresh clears the list so the empty view shows the message; a failed page marks
    // load-more as failed instead.
    if (refresh) {
      mAdapter.setNewData(listOf())
      mAdapter.emptyView?.findViewById<TextView>(R.id.tv_empty)?.text = errMsg
    } else {
      mAdapter.loadMoreFail()
    }
  }

  fun loadBills(refresh: Boolean) {
    if (refresh) {
      setLoading(true)
    }
    val activity = activity as? WalletListActivity
    // A missing activity or date falls back to the current time for both ends of the range.
    val startDate = activity?.getSelectedStartDate() ?: Date()
    val endDate = activity?.getSelectedEndDate() ?: Date()
    val filterTypes = getFilterTypes()
    presenter?.fetchBills(billType, filterTypes, startDate, endDate, refresh, this)
  }

  fun showMonthlyBill(billMonthly: BillMonthly) {
    (activity as WalletListActivity).setMonthlyBill(billType, billMonthly)
  }

  private fun expandToPosition(position: Int) {
    // With 10 data items, no headers and position 3, start is 9 and end is 6, so indexes 9, 8, 7
    // and 6 are visited. Walking downward means children inserted by an expansion do not shift the
    // indexes still to be visited.
    val start = mAdapter.data.size - 1 + mAdapter.headerLayoutCount
    val end = mAdapter.data.size - 1 + mAdapter.headerLayoutCount - position
    for (i in start downTo end) {
      mAdapter.expandAll(i, false, false)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
