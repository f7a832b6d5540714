/*
 * Shows a paged, pull-to-refresh list of orders and acts as the view side of OrderListPresenter.
 * onCreate injects the routed extras before super.onCreate, so the fields already hold them when
 * the base class runs. The first load and every refresh request page one with loadOrders(true,
 * ...), while scrolling to the end requests the next page with false. The presenter replies
 * through updateOrderList, showOrderList, setLoading or showOrderMessage. Each of these calls
 * setRefreshStatus(false), which re-enables both gestures that were switched off while a load ran.
 */
package com.dorrenor.ordermodule

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.order.list.OrderItemBean
import com.dorrenor.ordermodule.contract.OrderListView
import com.dorrenor.ordermodule.presenter.OrderListPresenter
import com.dorrenor.ordermodule.view.OrderListDecoration
import com.dorrenor.widget.viewgroup.CustomLoadMoreView
import com.bralevex.library.DensityUtil
import com.dorrenor.ordermodule.adapter.OrderListAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.utils.JumpUtil
import kotlinx.android.synthetic.main.order_list.*

@Route(path = "/order/list")
class OrderListActivity : BaseKoinActivity(), OrderListView {

    // When true, this selects the order-record title and the no-order empty text, suppresses the
    // report menu and its jump, and is passed to every loadOrders call.
    @Autowired(name = "FROM_ACTIVITY")
    @JvmField
    var fromActivity = false

    @Autowired(name = "r_title")
    @JvmField
    var title: String? = ""

    // A value of 1 routes item clicks to presenter.checkReportOrder instead of order detail. The
    // menu appears only when this is 0 and fromActivity is false.
    @Autowired(name = "r_page_from_type")
    @JvmField
    var pageFromType: Int = 0

    @Autowired(name = "ACTIVITY_ID")
    @JvmField
    var activityId: String? = null

    @Autowired(name = "START_DATE")
    @JvmField
    var startDate: Long? = 0L


    // Built on first use, which is initData or a listener. By then injection and the base class
    // setup are done.
    private val presenter: OrderListPresenter by lazy {
        OrderListPresenter(this, this, lxApi)
    }


    private val adapter: OrderListAdapter by lazy {
        OrderListAdapter(this, null).apply {
            setLoadMoreView(CustomLoadMoreView())
        }
    }

    override fun isBarDarkMode(): Boolean = true

    // A non-empty routed title wins. A null or empty one, including a null injected when r_title
    // is absent, falls back to a fixed title chosen by fromActivity.
    override fun getBarTitle(): String? {
        if (!TextUtils.isEmpty(title)) {
            return title
        }
        return when (fromActivity) {
            true -> "订单记录"
            false -> "行程列表"
        }
    }

    override fun getLayoutId(): Int = R.layout.order_list

    override fun getMenuText(): String? {
        if (pageFromType == 0 && !fromActivity) {
            return "报备记录"
        }
        return null
    }

    // The listener repeats the fromActivity check, so it never jumps in the order-record mode.
    override fun getMenuListener(): (() -> Unit) = {
        if (!fromActivity) {
            JumpUtil.gotoPath("/report/list")
        }
    }

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit = {
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setRefreshStatus(true)
        presenter.loadOrders(true, fromActivity, activityId, startDate)
    }

    override fun initView() {
        // Turning clipping off lets items scroll through the 10dp side padding instead of being
        // cut at its edge.
        orderRecyclerView.clipToPadding = false
        orderRecyclerView.setPadding(
            DensityUtil.dp2px(this, 10f),
            0,
            DensityUtil.dp2px(this, 10f),
            0
        )
        initRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate so the fields are set before any setup that runs
        // inside it.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    private fun initRecyclerView() {
        // The empty view is inflated once here. setEmptyView later only changes its text.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        emptyView?.findViewById<ImageView>(R.id.emptyIcon)?.setImageResource(R.drawable.ic_empty_journey)
        emptyView?.findViewById<TextView>(R.id.emptyText)?.text =
            if (fromActivity) getString(R.string.str_no_order) else getString(R.string.str_no_stroke)

        adapter.setEmptyView(emptyView)

        orderRecyclerView.layoutManager = LinearLayoutManager(this)
        orderRecyclerView.addItemDecoration(OrderListDecoration())
        orderRecyclerView.adapter = adapter
    }


    override fun registerListener() {
        // Load-more is disabled during a page-one reload so an append cannot land on the list
        // being replaced. setRefreshStatus(false) turns it back on.
        orderRefresh.setOnRefreshListener {
            adapter.setEnableLoadMore(false)
            presenter.loadOrders(true, fromActivity, activityId, startDate)
        }

        adapter.openLoadAnimation(1)
        adapter.setOnLoadMoreListener({
            // The reverse guard: pull-to-refresh stays disabled until the next page's result
            // arrives.
            orderRefresh.isEnabled = false
            presenter.loadOrders(false, fromActivity, activityId, startDate)
        }, orderRecyclerView)

        adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val data = baseQuickAdapter.data[i] as OrderItemBean
            if (pageFromType == 1) {
                presenter.checkReportOrder(data, this)
            } else {
                ARouter.getInstance().build("/order/detail").apply {
                    withString("ORDER_NO_EXTRA", data.orderNo)
                    navigation()
                }
            }
        }
    }

    // Replaces the whole list with a fresh first page. Load-more is ended only when this page is
    // also the last.
    override fun updateOrderList(data: List<OrderItemBean>, isLastPage: Boolean) {
        setRefreshStatus(false)
        adapter.setNewData(data)
        if (isLastPage) {
            adapter.loadMoreEnd()
        }
    }

    // Appends a following page, then ends or completes load-more so the footer either stops or
    // waits for the next scroll.
    override fun showOrderList(data: List<OrderItemBean>, isLastPage: Boolean) {
        setRefreshStatus(false)
        adapter.addData(data)
        if (isLastPage) {
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
    }

    // On the first page the list is cleared to the empty view with its default text. On a later
    // page load-more is simply ended.
    override fun setLoading(isFirstPage: Boolean) {
        setRefreshStatus(false)
        if (isFirstPage) {
            setEmptyView(null)
        } else {
            adapter.loadMoreEnd()
        }
    }

    // On the first page a failure message replaces the list via the empty view. On later pages it
    // marks load-more as failed.
    override fun showOrderMessage(message: String?, isFirstPage: Boolean) {
        setRefreshStatus(false)
        if (isFirstPage) {
            setEmptyView(message)
        } else {
            adapter.loadMoreFail()
        }
    }

    override fun dealIntent(intent: Intent) {
    }

    // The data is cleared so the adapter shows its empty view. A null or empty msg falls back to
    // str_no_stroke.
    private fun setEmptyView(msg: String?) {
        adapter.setNewData(null)
        val emptyView = adapter.emptyView
        emptyView?.findViewById<TextView>(R.id.emptyText)?.text =
            if (msg.isNullOrEmpty()) resources.getString(R.string.str_no_stroke) else msg
    }

    // true only shows the spinner. false re-enables refresh and load-more at once, but hides the
    // spinner after 500 ms.
    private fun setRefreshStatus(isRefresh: Boolean) {
        if (isRefresh) {
            orderRefresh.isRefreshing = true
        } else {
            orderRefresh.isEnabled = true
            adapter.setEnableLoadMore(true)
            orderRefresh.postDelayed({
                orderRefresh.isRefreshing = false
            }, 500)
        }

    }


}
