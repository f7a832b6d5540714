/*
 * Binds the order screen's header, bottom drawer and map controls from a root view, and sends
 * their clicks to an optional callback and to the current OrderState. showOrder stores the order
 * and picks an OrderState from its numeric status. showDetails then uses that state to decide
 * which drawer rows appear and what they show. applyStateVisibility and showNavAddress switch
 * between the normal layout and a navigation layout. Before setCallback and showOrder, clicks
 * reach neither a listener nor a state.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.R
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.gone
import com.bralevex.library.onClick
import com.bralevex.library.visible
import kotlin.Pair

/**
 * 订单操作逻辑
 */
internal class OrderOperatePresenter constructor(
    private val mCtx: Context,
    rootView: View
) {

    /* 标题栏 */
    private var toolbar: CustomToolbar? = null

    /* 页头 */
    private var header: View
    private var toolbarView: View
    private var navLayout: ViewGroup
    private var navHint: TextView
    private var navState: TextView
    private var routeToggle: ImageView

    /* 底部抽屉 */
    private var body: View
    private var destinationRow: View
    private var passengerRow: View
    private var friendlyHint: TextView
    private var destinationText: TextView
    private var tipsText: TextView
    private var phoneText: TextView
    private var fromPoiText: TextView
    private var toPoiText: TextView

    /* Map Layout */
    private var gpsPoint: View
    private val trafficToggle: CheckBox
    private var roadTypeToggle: CheckBox
    private var bridgeToggle: CheckBox

    /**
     * Set by showOrder and read by showNavAddress, which fills no navigation text while this is
     * null.
     */
    private var orderDetail: OrderDetail? = null

    /* ------------- 命令者 ------------- */
    private var orderState: OrderState? = null

    /**
     * Every view is looked up once here, so the layout passed in must contain all of these ids
     * before the presenter is built.
     */
    init {
        bindToolbar(rootView)

        /* 页头 */
        header = rootView.findViewById(R.id.header)
        toolbarView = rootView.findViewById(R.id.toolbar)
        navLayout = rootView.findViewById(R.id.ll_in_full_nav)
        navHint = rootView.findViewById(R.id.tv_hint_in_nav)
        navState = rootView.findViewById(R.id.tv_state_in_nav)
        routeToggle = rootView.findViewById(R.id.toggle_nav_route)

        /* 底部抽屉 */
        body = rootView.findViewById(R.id.body)
        destinationRow = rootView.findViewById(R.id.rl_destination)
        passengerRow = rootView.findViewById(R.id.rl_passenger_info)
        friendlyHint = rootView.findViewById(R.id.hint_friendly)
        destinationText = rootView.findViewById(R.id.tv_destination)
        tipsText = rootView.findViewById(R.id.tv_tips)
        phoneText = rootView.findViewById(R.id.tv_phone)
        fromPoiText = rootView.findViewById(R.id.tv_from_poi)
        toPoiText = rootView.findViewById(R.id.tv_to_poi)

        /* 地图 */
        gpsPoint = rootView.findViewById(R.id.gps_point)
        gpsPoint.onClick {
            callback?.onViewClick(gpsPoint)
        }
        val navView = rootView.findViewById<View>(R.id.rl_start_nav)
        // The navigation button first reports the click, then lets the current state react through
        // onNavigateClick.
        navView.onClick {
            callback?.onViewClick(navView)
            orderState?.onNavigateClick()
        }
        val iVCall = rootView.findViewById<View>(R.id.iv_call)
        // Both call buttons, in the drawer and in the navigation layout, trigger the same
        // onPrimaryAction on the state.
        iVCall.onClick {
            callback?.onViewClick(iVCall)
            orderState?.onPrimaryAction()
        }
        val mCallInNav = rootView.findViewById<View>(R.id.iv_call_fll_nav)
        mCallInNav.onClick {
            callback?.onViewClick(mCallInNav)
            orderState?.onPrimaryAction()
        }
        routeToggle.onClick { callback?.onViewClick(routeToggle) }
        trafficToggle = rootView.findViewById(R.id.toggle_traffic)
        trafficToggle.onClick { callback?.onViewClick(trafficToggle) }
        roadTypeToggle = rootView.findViewById(R.id.toggle_road_type)
        roadTypeToggle.onClick {
            // A checked box is reported as 1 and an unchecked one as 2, so checking it sends
            // (roadTypeToggle, 1).
            roadTypeValue = if (roadTypeToggle.isChecked) 1 else 2
            callback?.onCheckChanged(roadTypeToggle, roadTypeValue)
        }
        bridgeToggle = rootView.findViewById(R.id.toggle_bridge)
        bridgeToggle.onClick {
            bridgeValue = if (bridgeToggle.isChecked) 1 else 2
            callback?.onCheckChanged(bridgeToggle, bridgeValue)
        }
    }

    /**
     * 绑定标题栏
     */
    private fun bindToolbar(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.menuText = mCtx.getString(R.string.str_travel_detail)
        toolbar?.toolbarColorMode = 2
        toolbar?.gradientColor = R.drawable.shape_bg_titlebar
        // The menu click forwards the toolbar's tv_menu view, so the toolbar layout must contain
        // that id.
        toolbar?.menuListener = {
            callback?.onViewClick(toolbar?.findViewById<View>(R.id.tv_menu)!!)
            orderState?.trackOrderClick()
        }
    }

    /**
     * Restores the normal layout that showNavAddress hides, but the passenger row is only shown
     * again when the state enables actions; otherwise it keeps its current visibility.
     */
    fun applyStateVisibility() {
        routeToggle.gone()
        gpsPoint.visible()

        /* 页头 */
        header.visible()
        toolbarView.visible()
        navLayout.gone()

        /* 底部抽屉 */
        if (orderState?.isActionEnabled() == true) {
            passengerRow.visible()
        }
    }

    fun showOrder(orderDetail: OrderDetail) {
        // Null addresses become empty strings, and the pair is always (start, end).
        val dest = Pair(orderDetail.startAddr.orEmpty(), orderDetail.endAddr.orEmpty())
        this.orderDetail = orderDetail

        body.visible()
        header.visible()

        // The phone line defaults to the encrypted-suffix text, and only status 3 replaces it with
        // the passenger name. Statuses 1, 2 and 3 select pickup, waiting and deliver states. Any
        // other status keeps whatever state an earlier call set, so reusing the presenter can show
        // the previous order's layout.
        var phone: String? = mCtx.getString(R.string.str_passenger_phone_suffix_encrypted)
        when (orderDetail.orderStatus) {
            1 -> orderState = OrderState.forTag("OrderStatePickUp")
            2 -> orderState = OrderState.forTag("OrderStateWaiting")
            3 -> {
                phone = orderDetail.passengerName
                orderState = OrderState.forTag("OrderStateDeliver")
            }
            else -> {
            }
        }

        /* 根据状态显示内容 */
        showDetails(phone, dest)
    }

    fun showTips(event: String) {
        tipsText.visible()
        // The event string is parsed as HTML, so tags in it become styled text.
        tipsText.text = Html.fromHtml(event)
    }

    /**
     * 根据状态显示不同的底部抽屉数据
     */
    private fun showDetails(
        phone: String?,
        destination: Pair<String, String>?
    ) {
        // A hint resource of -1 means no hint. With no state at all, null differs from -1, so the
        // hint row stays visible and its text is set to null. The title likewise falls back to
        // str_travel_detail.
        friendlyHint.visibility = if (orderState?.getHintRes() == -1) View.GONE else View.VISIBLE
        destinationRow.visibility = if (orderState?.hasNavigation() == true) View.VISIBLE else View.GONE
        passengerRow.visibility = if (orderState?.isActionEnabled() == true) View.VISIBLE else View.GONE

        /* 标题 */
        toolbar?.title = mCtx.getString(orderState?.getTitleRes() ?: R.string.str_travel_detail)

        var hint: String? = null
        if (orderState?.getHintRes() != -1) {
            hint = orderState?.let { mCtx.getString(it.getHintRes()) }
            friendlyHint.text = hint
        }

        if (orderState?.hasNavigation() == true) {
            // The state decides which address of the (start, end) pair the destination row shows.
            destinationText.text = orderState?.selectText(destination)
        }

        if (orderState?.isActionEnabled() == true) {
            phoneText.text = phone
            // showOrder always passes non-null strings, so each field gets its address or an empty
            // string.
            fromPoiText.text = if (TextUtils.isEmpty(destination?.first)) "" else destination?.first
            toPoiText.text =
                if (TextUtils.isEmpty(destination?.second)) "" else destination?.second
        }
    }

    /**
     * Switches to the navigation layout by hiding the header, toolbar, GPS point, traffic toggle
     * and passenger row. Status 1 shows the pickup address with the picking-up text, and status 3
     * shows the end address with the sending text. Any other status leaves both texts as they
     * were.
     */
    fun showNavAddress(){
        routeToggle.visible()
        gpsPoint.gone()
        header.gone()
        toolbarView.gone()
        trafficToggle.gone()
        navLayout.gone()
        passengerRow.gone()

        when (orderDetail?.orderStatus) {
            1 -> {
                navHint.text = orderDetail?.startAddr
                navState.text = mCtx.getString(R.string.str_picking_up_passenger)
            }
            3 -> {
                navHint.text = orderDetail?.endAddr
                navState.text = mCtx.getString(R.string.str_sending_passenger)
            }
            else -> {
            }
        }
    }

    /* ------------- 事件句柄 ------------- */

    private var callback: OperateCallback? = null

    /**
     * onViewClick receives the clicked view itself, and onCheckChanged receives the toggle with 1
     * for checked or 2 for unchecked.
     */
    interface OperateCallback {

        /**
         * 点击事件回调
         */
        fun onViewClick(view: View)

        fun onCheckChanged(view: View, value: Int)
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setCallback(callback: OperateCallback) {
        this.callback = callback
    }

    /* ------------- CHEOKBOX ------------- */
    private var roadTypeValue: Int = 0
    /**
     * Both values stay 0 until their toggle is first clicked, and only clicks update them.
     */
    private var bridgeValue: Int = 0

}
