/*
 * Shows the fare breakdown for a finished trip, then sends the driver back to the home screen or
 * on to a relay order. The start helper puts the order ids in the Intent, and dealIntent reads
 * them back. initData asks BillDetailPresenter for the bill, and the presenter answers through
 * showBillDetail or hideBillDetail. showBillDetail fills the labels and the three fare lists,
 * wires the two buttons and starts a three-second countdown. The buttons and the countdown's
 * normal exits all go through postActionAndGoHome, whose one-second guard lets the first exit win.
 */
package com.dorrenor.ordermodule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ExpandableListView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.constant.Constant.SendOrderType
import com.torsavio.module.basecommon.event.BackToHomeEvent
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.extens.format2Money
import com.torsavio.module.basecommon.response.order.BillDetail
import com.torsavio.module.basecommon.response.order.BillFare
import com.dorrenor.ordermodule.contract.BillDetailView
import com.dorrenor.ordermodule.presenter.BillDetailPresenter
import com.dorrenor.ordermodule.presenter.operate.RelayOrderViewControl
import com.bralevex.library.BillFareExpandAdapter
import com.bralevex.library.BillFareAdapter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.base.ConvertHelper
import com.bralevex.library.util.concurrent.GlobalExecutor
import io.reactivex.Observable
import io.reactivex.Observer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_complete.*
import org.greenrobot.eventbus.EventBus

class CompleteActivity : BaseKoinActivity(), BillDetailView {
    /**
     * Time of the last accepted exit, used by postActionAndGoHome as a one-second guard; the
     * initial 0 lets the first call through.
     */
    private var lastJumpTime: Long = 0
    private var presenter: BillDetailPresenter? = null

    /**
     * 当前界面的TAG
     */
    private val tag = "CompleteActivity"

    companion object {
        @JvmStatic
        fun start(activity: Activity, orderId: String?, relayOrderId: String?) {
            // The extra keys must match the ones dealIntent reads back; a null relayOrderId later
            // selects the normal flow.
            val intent = Intent(activity, CompleteActivity::class.java)
            intent.putExtra("order_id", orderId)
            intent.putExtra("relay_order_id", relayOrderId)
            activity.startActivity(intent)
        }
    }

    private var orderId: String? = null
    override fun dealIntent(intent: Intent) {
        // orderId may be null; initData passes orderId.orEmpty(), so the presenter gets "" in that
        // case.
        orderId = intent.getStringExtra("order_id")
        relayOrderId = intent.getStringExtra("relay_order_id")
    }

    private var relayOrderId: String? = null

    override fun getBarTitle(): String = "行程完成"

    override fun getLayoutId(): Int {
        return R.layout.activity_complete
    }

    override fun isBarDarkMode(): Boolean = true

    override fun registerListener() {
    }

    /**
     * Shared instance from getInstance; onResume gives it this activity again each time the screen
     * comes back.
     */
    private val viewControl = RelayOrderViewControl.getInstance()

    override fun onResume() {
        super.onResume()
        viewControl.setActivity(this)
    }

    override fun statusBarColor(): Int {
        return ContextCompat.getColor(this, R.color.colorPrimary)
    }

    private var feeAdapter : BillFareExpandAdapter? = null
    /**
     * Group rows of the expandable list; the index of each entry matches its group position, which
     * the expand and collapse listeners rely on.
     */
    val normalFares = ArrayList<BillFare>()
    private val groupedFares = ArrayList<List<BillFare>>()
    private var otherAdapter: BillFareAdapter? = null
    private val travelFares = ArrayList<BillFare>()
    private val otherFares = ArrayList<BillFare>()
    private var platformAdapter: BillFareAdapter? = null
    /**
     * One entry per group, 1 for expanded and 0 for collapsed; updateListHeight reads it to decide
     * which children to measure.
     */
    val groupExpandState = ArrayList<Int>()

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Initial text matches the first value the countdown emits (3), so the label does not jump
        // when counting starts.
        tv_continue.text = "3秒后继续听单"
        feeAdapter = BillFareExpandAdapter(this, normalFares, groupedFares)
        otherAdapter = BillFareAdapter(R.layout.bill_travel_group_layout, travelFares)
        platformAdapter = BillFareAdapter(R.layout.bill_travel_group_layout, otherFares)

        el_view.setAdapter(feeAdapter)
        el_view.setOnGroupExpandListener {
            // set() needs an entry at this index already, otherwise ArrayList throws; the list is
            // handed to populateFares in showBillDetail before any group can be tapped.
            groupExpandState[it] = 1
            normalFares[it].showUp = true
            // Refreshes the group row, whose showUp flag has just changed, then resizes the list
            // to fit its new expanded content.
            feeAdapter?.notifyDataSetChanged()
            updateListHeight(el_view,feeAdapter)
        }
        el_view.setOnGroupCollapseListener {
            groupExpandState[it] = 0
            normalFares[it].showUp = false
            feeAdapter?.notifyDataSetChanged()
            updateListHeight(el_view,feeAdapter)
        }
        other_ry.layoutManager =
            object : LinearLayoutManager(this) {
                // Vertical scrolling is turned off, so this list does not scroll by itself.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        other_ry.adapter = otherAdapter
        platfrom_ry.layoutManager =
            object : LinearLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        platfrom_ry.adapter = platformAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = BillDetailPresenter(lxApi)
        // A null or empty relayOrderId selects NORMAL; any other value selects RELAY, and that
        // type is passed through to showBillDetail and the countdown.
        val type = if (relayOrderId.isNullOrEmpty()) {
            SendOrderType.NORMAL.type
        } else {
            SendOrderType.RELAY.type
        }
        presenter?.loadBillDetail(orderId.orEmpty(), this, this, type, relayOrderId)
        ActivityLifecycleManager.clearStackExceptStr(listOf("CompleteActivity","MainActivity"))
    }

    @SuppressLint("SetTextI18n")
    override fun showBillDetail(data: BillDetail, type: Int, relayOrderNo: String?) {
        // formatMoney giving "0.00" is shown as "0"; any other amount is shown as formatted, e.g.
        // 12.5 as returned by formatMoney.
        tv_total_fee?.text =
            if (ConvertHelper.formatMoney(data.driverTotalAmount) == "0.00"){
                "0"
            }else{
                ConvertHelper.formatMoney(data.driverTotalAmount)
            }
        // Only when sunDeduct is exactly true is the passenger amount shown and the two section
        // titles switched; null or false keeps the default titles.
        if (data.sunDeduct == true) {
            tv_client.visibility = View.VISIBLE
            if (data.totalAmount?.format2Money(false) == "0.00") {
                tv_client?.text = "（乘客应付金额：0元）"
            } else {
                tv_client?.text = "（乘客应付金额：${data.totalAmount?.format2Money(true)}）"
            }
            travel_fee.text = "抽佣费用项"
            other_fee.text = "免佣费用项"
        } else {
            travel_fee.text = "行程费用项"
            other_fee.text = "其他费用项"
        }
        // Only ever made visible here, never hidden again by this method.
        if (data.isOneTimePrice()) {
            layout_oneprice.visibility = View.VISIBLE
        }
        // Receives the adapters, views and backing lists so it can fill normalFares, groupedFares
        // and groupExpandState for the expandable list.
        BillDetailActivity.populateFares(
            this, feeAdapter, otherAdapter, platformAdapter, data,el_view,rl_other, rl_platform, normalFares, groupedFares,groupExpandState
        )
        when (type) {
            SendOrderType.RELAY.type -> {
                // In the relay flow both buttons are disabled, so the countdown is the only way to
                // leave the screen.
                tv_stop.isEnabled = false
                tv_continue.isEnabled = false
            }
        }
        tv_stop?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UmengUtil.stat(R.string.umeng_click_receive_car)
                postActionAndGoHome(false)
            }
        })

        tv_continue?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UmengUtil.stat(R.string.umeng_click_restart_car)
                postActionAndGoHome(true)
            }
        })
        // Started on every call, so a second showBillDetail would run a second countdown alongside
        // the first.
        startCountdown(type, relayOrderNo)

        // Tags appear only for operatedType 1 or 2; for other values they keep their layout
        // visibility.
        if (data.operatedType == 2 || data.operatedType == 1){
            travel_tag.visibility = View.VISIBLE
            other_tag.visibility = View.VISIBLE
            platfrom_tag.visibility = View.VISIBLE

            travel_tag.text = data.operatedTypeShow
            other_tag.text = data.operatedTypeShow
            platfrom_tag.text = data.operatedTypeShow
        }
    }

    override fun hideBillDetail() {
        finish()
    }

    private fun startCountdown(type: Int, relayOrderNo: String?) {
        // interval from 0 every second, limited to 4 items, emits 0,1,2,3, which the map turns
        // into 3,2,1,0; onComplete follows the last item, about three seconds after subscribing.
        // Emission is bound to the activity's ON_DESTROY event via bindLifecycle.
        val countDown = Observable.interval(0L, 1L, TimeUnit.SECONDS).take(4).map {
            (3 - it)
        }.subscribeOn(Schedulers.from(GlobalExecutor.getIOExecutor(tag)))
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
        countDown.subscribe(object : Observer<Long> {
            override fun onComplete() {
                when(type){
                    SendOrderType.NORMAL.type -> {
                        postActionAndGoHome(true)
                    }
                    SendOrderType.RELAY.type -> {
                        // A relay order with a non-empty number opens the operation screen;
                        // without a number it falls back to the same home exit as a normal order.
                        if (!TextUtils.isEmpty(relayOrderNo)){
                            openOperationWithOrderNo(relayOrderNo!!)
                        }else{
                            postActionAndGoHome(true)
                        }
                    }
                    else -> {
                        postActionAndGoHome(true)
                    }
                }
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Long) {
                // Labels each tick with the seconds left; the relay text differs, and unknown
                // types use the normal text.
                tv_continue?.text = when (type) {
                    SendOrderType.NORMAL.type -> {
                        "${t}秒后继续听单"
                    }
                    SendOrderType.RELAY.type -> {
                        "${t}秒后继续服务接力单"
                    }
                    else -> {
                        "${t}秒后继续听单"
                    }
                }
            }

            override fun onError(e: Throwable) {
            }
        })
    }


    @Synchronized
    private fun postActionAndGoHome(isContinue: Boolean) {
        // Calls less than 1000 ms after the last accepted one are dropped, so a button tap and the
        // countdown's own exit do not both post an action and navigate.
        if ((System.currentTimeMillis() - lastJumpTime) > 1000) {
            if (isContinue) {
                // true (continue button or countdown) starts order listening directly, while false
                // (stop button) stops it; the action is posted before navigating home.
                EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_START_DIRECTLY))
            } else {
                EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_STOP))
            }
            // Timestamp is taken before navigation, so a call arriving during the jump is already
            // blocked by the guard above.
            lastJumpTime = System.currentTimeMillis()
            JumpUtil.gotoPath(
                "/app/home", null,
                listOf(Intent.FLAG_ACTIVITY_CLEAR_TOP), this
            )
            EventBus.getDefault().post(BackToHomeEvent())
        }
    }

    private fun openOperationWithOrderNo(relayOrderNo: String){
        val bundle = Bundle()
        // The relay order number is passed only in this bundle under ORDER_NO_EXTRA; no flags are
        // given, unlike the home jump.
        bundle.putString("ORDER_NO_EXTRA", relayOrderNo)
        JumpUtil.gotoPath(
            "/order/operation", null, null,
            null, bundle
        )
    }

    /**
     * Sets the list's height to its full content, adding group rows and the children of expanded
     * groups, each measured with measure(0,0), i.e. UNSPECIFIED.
     */
    fun updateListHeight(listView: ExpandableListView, adapter: BillFareExpandAdapter?) {
        if (adapter == null) return
        var height = 0
        var dividerHeight  = 0
        val groupCount = adapter.groupCount
        for (i in 0 until  groupCount){
            // Each group view is built fresh through the adapter (convertView null) only to read
            // its height. E.g. two groups at 40px give 80px before any children are added.
            val groupView = adapter.getGroupView(i,false,null,listView)
            groupView.measure(0,0)
            height +=  groupView.measuredHeight
            dividerHeight += adapter.getChildrenCount(0)-1
        }

        // Only groups marked 1 add their children, e.g. one expanded group with three 30px rows
        // adds 90px, giving 170px in the example above.
        groupExpandState.forEachIndexed { index, i ->
            if (i == 1) {
                val childrenCount = adapter.getChildrenCount(index)
                for (j in 0 until childrenCount){
                    val childView = adapter.getChildView(index, j, false, null, listView)
                    childView.measure(0, 0)
                    height += childView.measuredHeight
                    dividerHeight += adapter.getChildrenCount(index)-4
                }
            }
        }
        val params = listView.layoutParams
        // The divider count built up in the loops is multiplied by the list's divider height and
        // added to the measured content height.
        params.height = height + listView.dividerHeight * dividerHeight
        listView.layoutParams = params
    }
}
