/*
 * Shows one tab's paged list of daily bill groups that expand into their bills, fetched through
 * WalletListPresenter with wallet filters and a date range read from the hosting
 * WalletListActivity. onViewCreated builds the adapter, then creates the presenter and requests
 * the first page. Pull-to-refresh and load-more both go through loadBills, which passes this
 * fragment so the presenter can call back showFirstPage, appendBills, showNoMoreData, showError or
 * showMonthlyBill. Each gesture disables the other when it starts, and setLoadingState(false) in
 * the list and error callbacks turns both back on.
 */
package com.bralevex.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.extens.dp2px
import com.torsavio.module.basecommon.response.wallet.Bill
import com.torsavio.module.basecommon.response.wallet.BillDaily
import com.torsavio.module.basecommon.response.wallet.BillMonthly
import com.dorrenor.module.personmodule.R
import com.dorrenor.module.personmodule.WalletListActivity
import com.dorrenor.module.personmodule.adapter.BillAdapter
import com.dorrenor.module.personmodule.presenter.WalletListPresenter
import com.dorrenor.widget.viewgroup.CustomLoadMoreView
import kotlinx.android.synthetic.main.fragment_bill_list.*
import java.util.Date

class BillListFragment : BaseKoinFragment() {
    private lateinit var mAdapter: BillAdapter
    private var presenter: WalletListPresenter? = null
    /**
     * Read from the arguments in onCreateView, sent with every list request and used by
     * showMonthlyBill to pick which tab's summary to update.
     */
    private var billType: Int = 0

    companion object {
        /**
         * Stores the type under "BILL_TYPE", the key onCreateView reads back through
         * requireArguments, which throws if the fragment was created without arguments.
         */
        fun newInstance(billType: Int): BillListFragment =
            BillListFragment().apply {
                arguments = Bundle().apply {
                    putInt("BILL_TYPE", billType)
                }
            }
    }

    /**
     * recyclerView and swipeRefreshLayout are looked up in the inflated layout, so this must run
     * after onCreateView, which is why onViewCreated calls it.
     */
    private fun initView() {
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@BillListFragment.context)
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        mAdapter = BillAdapter(mutableListOf())
        mAdapter.let {
            it.setLoadMoreView(CustomLoadMoreView())
            swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    refreshBills()
                    // Keeps a scroll to the bottom from appending a page while the first page is
                    // being reloaded.
                    mAdapter.setEnableLoadMore(false) // Disable during refresh operation
                }
            })
            it.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    loadNextPage()
                    // Blocks pull-to-refresh until the page arrives; setLoadingState(false)
                    // re-enables it.
                    swipeRefreshLayout?.isEnabled = false
                }
            }, recyclerView)

            it.openLoadAnimation(1)
            // The empty view shows while the adapter has no data; its tv_empty label is the same
            // one showError later overwrites with the error text.
            val emptyView: View? =
                LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
            val tv_empty = emptyView?.findViewById<TextView>(R.id.tv_empty)
            val layoutParams =
                tv_empty?.layoutParams as LinearLayout.LayoutParams?
            layoutParams?.bottomMargin = 100f.dp2px()
            tv_empty?.layoutParams = layoutParams
            it.emptyView = emptyView
            recyclerView?.adapter = it
            it.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Rows can be daily group headers or bills; only a Bill row opens the detail
                    // screen, and only while the fragment is attached.
                    val item = quickAdapter.getItem(position)
                    if (item is Bill)
                        if (activity != null) {
                            val income = WalletListPresenter.isNonNegative(item.funds)
                            ARouter.getInstance().build("/person/walletdetail")
                                .withString("ID", item.transactionsNo)
                                .withBoolean("is_income", income).navigation()
                        }
                }
            })
        }
    }

    private fun initPresenter() {
        // The presenter must exist before refreshBills, since loadBills skips the request without
        // error when presenter is null.
        presenter = WalletListPresenter(lxApi)
        setLoadingState(true) // Show refresh indicator during initialization
        refreshBills()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        billType = requireArguments().getInt("BILL_TYPE")
        val view = inflater.inflate(R.layout.fragment_bill_list, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initPresenter()
    }

    private fun loadNextPage() {
        loadBills(false) // Explicit pagination mode
    }

    /**
     * Reloads the bill list from the first page.
     */
    private fun refreshBills() {
        loadBills(true) // First-page mode
    }

    private fun collectWalletIds(): Array<Int> {
        val walletList = mutableListOf<Int>()
        // Joins the values of both filters, month filter first, keeping duplicates and turning
        // null values into 0; with no filters it returns an empty array. For example month {3} and
        // period {3, null} give [3, 3, 0].
        val monthFilter = (activity as WalletListActivity?)?.getMonthFilterState()
        val periodFilter = (activity as WalletListActivity?)?.getPeriodFilterState()

        // Extract wallet IDs from monthFilter
        monthFilter?.let { filter ->
            for (index in 0 until filter.size()) {
                walletList.add(filter.valueAt(index) ?: 0)
            }
        }

        // Extract wallet IDs from periodFilter
        periodFilter?.let { filter ->
            for (index in 0 until filter.size()) {
                walletList.add(filter.valueAt(index) ?: 0)
            }
        }
        return walletList.toTypedArray()
    }


    /**
     * @param isNewLoad true for first page, false for load more
     */
    fun loadBills(isNewLoad: Boolean) {
        if (isNewLoad)
            setLoadingState(true) // Show refresh indicator for a new load
        // When the activity is not a WalletListActivity, both ends of the date range fall back to
        // the current time.
        presenter?.loadBillList(
            billType,
            collectWalletIds(),
            (activity as? WalletListActivity)?.selectedStartDate ?: Date(),
            (activity as? WalletListActivity)?.selectedEndDate ?: Date(),
            isNewLoad,
            this
        )
    }

    /**
     * Append additional bills
     */
    fun appendBills(bills: List<BillDaily>?) {
        setLoadingState(false)
        // Sub-items are attached before adding so the groups can be expanded; a null list still
        // calls loadMoreComplete.
        bills?.forEach {
            it.setSubItems(it.transactionsList)
        }
        if (bills != null) {
            mAdapter.addData(bills)
            expandNewItems(bills.size)
        }
        mAdapter.loadMoreComplete()
    }

    /**
     * Show end of data state
     */
    fun showNoMoreData() {
        setLoadingState(false)
        mAdapter.loadMoreEnd()
    }

    /**
     * Present first data set, may include empty snapshot
     */
    fun showFirstPage(bills: List<BillDaily>?) {
        setLoadingState(false)
        bills?.forEach {
            it.setSubItems(it.transactionsList)
        }
        if (bills != null) {
            // Clearing first and scrolling to the top before setting the new list makes the reload
            // start at position 0; a null list leaves the old data shown.
            val newData: List<BillDaily>? = null
            mAdapter.setNewData(newData)
            recyclerView?.smoothScrollToPosition(0)
            mAdapter.setNewData(bills)
            mAdapter.expandAll()
        }

    }

    /**
     * Refresh state manager
     * @param isRefreshing true while data is being fetched, false when loading has finished
     */
    private fun setLoadingState(isRefreshing: Boolean) {
        // true only shows the spinner; false re-enables both gestures and hides the spinner 500 ms
        // later.
        if (isRefreshing) {
            swipeRefreshLayout?.isRefreshing = true
        } else {
            swipeRefreshLayout?.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            swipeRefreshLayout?.apply {
                postDelayed(StopRefreshTask(this), 500)
            }
        }
    }

    /**
     * Show error message
     * @param isFirstLoad true for initial load error, false for pagination error
     * @param errMsg Error description
     */
    fun showError(errMsg: String, isFirstLoad: Boolean) {
        setLoadingState(false)
        if (isFirstLoad) {
            // An empty list makes the adapter show its empty view, now carrying errMsg.
            mAdapter.setNewData(emptyList())
            (mAdapter.emptyView?.findViewById<TextView>(R.id.tv_empty))?.text = errMsg
        } else {
            mAdapter.loadMoreFail()
        }
    }

    /**
     * Update summary section of current Tab
     * @param billMonthly BillMonthly data for updating Tab summary view
     */
    fun showMonthlyBill(billMonthly: BillMonthly) {
        (activity as WalletListActivity).setMonthlyForTab(billType, billMonthly)
    }

    private fun expandNewItems(size: Int) {
        // Walks backward from the last adapter position so expanding a group, which inserts its
        // bills after it, does not shift the positions still to visit. With 10 items after adding
        // 3 and one header, it expands positions 10 down to 7.
        val firstDailyIndex = mAdapter.data.size - 1 + mAdapter.headerLayoutCount
        val lastDailyIndex = mAdapter.data.size - 1 + mAdapter.headerLayoutCount - size
        for (index in firstDailyIndex downTo lastDailyIndex)
            mAdapter.expandAll(index, false, false)
    }

}
