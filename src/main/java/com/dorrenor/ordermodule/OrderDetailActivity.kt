/*
 * Shows one order's details: addresses, amount, time, price type and status text, plus a map with
 * its pickup and destination markers and, for finished trips, the recorded track. The presenter
 * loads the order in initData, and onOrderDetailLoaded fills the views and picks, by orderStatus,
 * which map drawing to do and which extra loads to start; those results come back through the
 * other OrderActionView callbacks. Map drawing asked for before the map reports loaded is put in
 * pendingActions and replayed in order once it does. A menu dialog offers calling support,
 * reporting the order and copying its number, and a confirm dialog guards cancelling.
 */
package com.dorrenor.ordermodule

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.library.map.entity.PolylineInfo
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.event.OrderDetailClosedEvent
import com.torsavio.module.basecommon.extens.format2Money
import com.torsavio.module.basecommon.extens.getColorById
import com.torsavio.module.basecommon.extens.nullToEmpty
import com.torsavio.module.basecommon.lifecycle.MapViewLifeCycle
import com.torsavio.module.basecommon.response.order.CancelOrderResponse
import com.torsavio.module.basecommon.response.order.CancelRuleCountResponse
import com.torsavio.module.basecommon.response.order.CancelRuleResponse
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.torsavio.module.basecommon.response.order.OrderReportResponse
import com.torsavio.module.basecommon.response.order.OrderTrackResponse
import com.dorrenor.ordermodule.contract.OrderActionView
import com.dorrenor.ordermodule.presenter.OrderDetailPresenter
import com.dorrenor.ordermodule.presenter.operate.RelayOrderViewControl
import com.dorrenor.ordermodule.ui.UpdateCancelReasonActivity
import com.dorrenor.widget.dialog.BottomDialog
import com.dorrenor.widget.dialog.TitleMsgDialog
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.dorrenor.widget.tag.TagView
import com.dorrenor.widget.toast.ToastNotifier
import com.dorrenor.widget.viewgroup.ReBoundFrameLayout
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.LocationRepository
import com.bralevex.library.MapLoadedCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baidu.BdMapController
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.torsavio.module.basecommon.extens.formatDisplayTime
import com.torsavio.module.basecommon.extens.formatMonthDayTime
import com.bralevex.library.log.LogUtil
import com.bralevex.library.onClick
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.library.util.app.AppHelper
import com.bralevex.library.util.base.ClipboardUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

/**
 * Order detail screen: shows the order's addresses, amount and status, and draws its route on the map.
 *
 * Map work requested before the map has loaded is queued and run once it has.
 */
@CreatePresenter(presenter = OrderDetailPresenter::class)
@Route(path = "/order/detail")
class OrderDetailActivity : BaseMvpKoinActivity<OrderActionView, OrderDetailPresenter>(), OrderActionView {

    companion object

    /**
     * Filled by route injection in onCreate from the "ORDER_NO_EXTRA" extra; dealIntent closes the
     * screen when it is null or empty.
     */
    @JvmField
    @Autowired(name = "ORDER_NO_EXTRA")
    var orderNo: String? = null

    /**
     * Set by onOrderDetailLoaded and read later by the phone click, the report actions,
     * fitRouteToScreen and clearState; it stays null until the first load.
     */
    internal var orderDetail: OrderDetail? = null
    private var operateDialog: BottomDialog? = null
    internal var mapController: BdMapController? = null
    internal var bottomPadding = 0
    internal var cancelDialog: SkioAlertDialog? = null
    /**
     * Set only by the map-loaded callback; until then, route drawing is deferred through
     * pendingActions.
     */
    private var mapLoaded = false
    /**
     * Kept only when the loaded rule has enable == 1; otherwise it keeps its earlier value.
     */
    internal var cancelRuleResponse: CancelRuleResponse? = null
    private val relayOrderViewControl = RelayOrderViewControl.getInstance()
    /**
     * FIFO queue of deferred map drawing. Every entry is added while mapLoaded is false and run
     * once by drainPendingActions.
     */
    private val pendingActions: Queue<() -> Any> = LinkedBlockingQueue()

    /**
     * Removes each action before invoking it, so each runs exactly once and in the order it was
     * queued.
     */
    private fun drainPendingActions() {
        while (pendingActions.isNotEmpty()) {
            pendingActions.remove()()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_order_detail

    override fun registerListener() {
        // The status text is also a tap target; its handler is given this activity.
        findViewById<TextView>(R.id.tv_order_status)?.onClick(OrderDetailCancelRuleClick(this))
        // Tapping any view in the amount group logs a statistics event and opens the bill detail
        // for orderNo.
        findViewById<Group>(R.id.group_amount_detail)?.setAllOnClickListener {
            UmengUtil.stat(R.string.umeng_click_income_detail)
            BillDetailActivity.launch(this, orderNo)
        }
        findViewById<ImageView>(R.id.iv_phone)?.onClick {
            // Does nothing until the order detail has loaded, because the passenger's number comes
            // from it.
            orderDetail?.let { detail ->
                AppHelper.callPage(this@OrderDetailActivity, detail.passengerMobile)
            }
        }
    }

    /** Sets the same click action on every view referenced by this group. */
    fun Group.setAllOnClickListener(function: () -> Unit) {
        // A ConstraintLayout Group has no click of its own, so every view listed in referencedIds
        // is looked up from the root view and given a wrapper around the same function.
        for (id in referencedIds) {
            val view = rootView.findViewById<View>(id)
            view.onClick(OrderDetailGroupMemberClick(this, function))
        }
    }

    override fun dealIntent(intent: Intent) {
        // finish() does not stop this method, but nothing follows it here; an empty orderNo also
        // makes initData skip the load.
        if (TextUtils.isEmpty(orderNo)) {
            ToastNotifier.show(getString(R.string.str_order_id_empty_error))
            finish()
        }
    }

    override fun initView() {
        presenter?.setApi(lxApi)
        // The map is initialised before it is stored, and the lifecycle observer then forwards
        // activity lifecycle events to it.
        mapController = BdMapController(this, findViewById<RelativeLayout>(R.id.mapView)).also { it.initMap() }
        lifecycle.addObserver(MapViewLifeCycle(mapController))
        mapController?.registerMapLoadedCallback(object : MapLoadedCallback {
            override fun onMapLoaded() {
                // The flag is set before draining, so queued actions that call
                // drawRouteWithWaypoints draw at once instead of queueing themselves again.
                mapLoaded = true
                drainPendingActions()
            }
        })
        // Limit the rebound layout's content height to the space below the divider
        findViewById<ReBoundFrameLayout>(R.id.mReboundLayout).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on every layout pass, so the content height follows later size changes.
            override fun onGlobalLayout() {
                val rebound = findViewById<ReBoundFrameLayout>(R.id.mReboundLayout) ?: return
                val divider = findViewById<View>(R.id.divider)
                // Content height is the layout's measured height minus the divider's y offset; for
                // example 800 px tall with the divider at y = 120 gives 680.
                rebound.setContentHeight((findViewById<ReBoundFrameLayout>(R.id.mReboundLayout).measuredHeight.toFloat() - divider.y))
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Registered before the load starts so OrderCancelledEvent can reach
        // onOrderCancelledReceived; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        orderNo?.let { presenter?.loadOrderDetail(it) }
    }

    /**
     * The menu button shows this text and opens the operate dialog; the back arrow calls
     * closeActivity.
     */
    override fun getMenuText(): String = "更多"
    override fun statusBarColor(): Int = getColorById(R.color.colorPrimary)
    override fun getBarTitle(): String = getString(R.string.str_travel_detail)
    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back
    override fun getNavigationListener(): () -> Unit = { closeActivity() }
    override fun getMenuListener(): () -> Unit = { showOperateDialog() }
    override fun isBarDarkMode(): Boolean = true

    // ── Operate Dialog ──────────────────────────────────────────────────────

    private fun showOperateDialog() {
        // The dialog and its click handlers are built on first use and reused afterwards;
        // onDestroy dismisses it and clears the reference.
        if (operateDialog == null) {
            operateDialog = BottomDialog(this)
            val view = View.inflate(this, R.layout.dialog_order_detail_operate, null)
            operateDialog?.setCustomView(view)
            // Contact customer service
            view.findViewById<LinearLayout>(R.id.ll_contact_customer_service).setOnClickListener {
                callSupportPhone()
                operateDialog?.dismiss()
            }

            view.findViewById<LinearLayout>(R.id.ll_order_report).setOnClickListener {
                // Asks the presenter whether the order already has a report; the answer arrives in
                // onOrderReportLoaded.
                presenter?.checkIfReportOrder(orderDetail?.orderNo)
                operateDialog?.dismiss()
            }
            // Copy order number
            view.findViewById<LinearLayout>(R.id.ll_copy_order_no).setOnClickListener {
                showCopyOrderNoDialog()
                operateDialog?.dismiss()
            }
        }
        operateDialog?.show()
    }

    private fun callSupportPhone() {
        UmengUtil.stat(R.string.umeng_click_service_trip)
        // The number comes from the cached common config, not from the order.
        AppHelper.callPage(this, CommonCacheModel.instance.commonConfig.supportPhone)
    }

    private fun openReportDetail(reportNo: String?) {
        JumpUtil.gotoPath(
            "/report/detail",
            bundleMap = hashMapOf("EXTRA_REPORT_DATA" to reportNo))
    }

    private fun openReportEdit() {
        // Stays null when there is no order time or it cannot be parsed, and the report is then
        // opened without a time.
        var orderDateTime: String? = null
        try {
            orderDateTime = orderDetail?.orderBelongTime?.let {
                // The value is read as epoch milliseconds, because Date(long) takes milliseconds,
                // and formatted in the device's default time zone.
                val timestamp = it.toLong()
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                sdf.format(Date(timestamp))
            }
        } catch (e: Exception) {
            // A non-numeric time makes toLong throw NumberFormatException, which is logged here so
            // the report screen still opens.
            LogUtil.e(e)
        }

        // Order number, formatted time and both addresses are passed to the report editor as one
        // bean.
        val reportListItemBean = ReportListItemBean(
            orderDetail?.orderNo,
            orderDateTime,
            startAddr = orderDetail?.startAddr,
            endAddr = orderDetail?.endAddr)

        JumpUtil.gotoPath(
            "/report/edit",
            bundleMap = hashMapOf("EXTRA_ORDER_DATA" to reportListItemBean))
    }

    private fun showCopyOrderNoDialog() {
        val builder = TitleMsgDialog.Builder(this)
        builder.title(getString(R.string.str_order_no))
        // The message is markup and embeds orderNo in a dark font; the positive button copies
        // orderNo to the clipboard and confirms with a toast.
        builder.message("订单编号为<font color='#333333'>$orderNo</font>，是否需要复制？")
        builder.negativeText("取消")
        builder.negativeTextColor(Color.parseColor("#07AFFF"))
        builder.positiveText("复制")
        builder.positiveListener(object : TitleMsgDialog.OnPositiveListener {
            override fun onClick(content: String, dialog: TitleMsgDialog) {
                ClipboardUtil.setContent(this@OrderDetailActivity, orderNo)
                ToastNotifier.show("复制成功")
            }
        })
        // Not cancelable, so it closes only through one of its two buttons.
        builder.cancelable(false)
        builder.create().show()
    }

    private fun fitRouteToScreen() {
        // Needs all four coordinates of orderDetail; any null value makes !! throw. This path is
        // used for cancelled orders.
        val startPoint = GeoPoint(orderDetail?.startLat?.toDouble()!!, orderDetail?.startLon?.toDouble()!!)
        val endPoint = GeoPoint(orderDetail?.endLat?.toDouble()!!, orderDetail?.endLon?.toDouble()!!)
        // The view is scaled before the markers are added; the marker height returned by the next
        // call is not used here.
        val padding = computeMapPadding()
        mapController?.scaleToBestMapView(listOf(startPoint, endPoint), padding)
        addMarkersAndGetHeight(startPoint, endPoint)
    }

    /**
     * Adds the pickup and destination markers and returns the taller bitmap's height, which
     * showRoute passes to the route callback as markerHeight.
     */
    private fun addMarkersAndGetHeight(startPoint: GeoPoint, endPoint: GeoPoint): Int {
        val startBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_location_passenger_point)
        mapController?.addMarkerFromBitmap(startPoint, startBitmap)
        val endBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_location_ending_point)
        mapController?.addMarkerFromBitmap(endPoint, endBitmap)
        return maxOf(startBitmap.height, endBitmap.height)
    }

    private fun computeMapPadding(): Rect {
        // Padding is the estimation bar's height at the top and the rebound panel's height at the
        // bottom, so the fitted points fall between them. Heights are 0 before layout has run.
        val topY = findViewById<TextView>(R.id.tv_itinerary_estimation_info).height
        val bottomY = findViewById<ReBoundFrameLayout>(R.id.mReboundLayout).height
        return Rect(0, topY, 0, bottomY)
    }

    /**
     * Shows the route between pickup and destination.
     */
    private fun showRoute(startPoint: GeoPoint, endPoint: GeoPoint) {
        // Clears the full-screen window flag before drawing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val height = addMarkersAndGetHeight(startPoint, endPoint)
        drawRoute(startPoint, endPoint, height)
    }

    internal fun drawRoute(startPoint: GeoPoint, endPoint: GeoPoint, markerHeight: Int) {
        // The route is computed by the map controller; its result goes to a callback holding this
        // activity, the marker height and both end points.
        mapController?.calculateRoute(startPoint, endPoint, OrderDetailRouteCallback(this, markerHeight, startPoint, endPoint))
    }

    private fun drawPolyline(path: List<GeoPoint>?) {
        // A null path draws nothing.
        if (path == null) return
        // The polyline is 15.0 wide, in a single gray of RGB 128, 128, 128.
        val polylineInfo = PolylineInfo(path, 15.0, listOf(Color.rgb(128, 128, 128)))
        mapController?.addPolyline(polylineInfo)
    }

    override fun clearState() {
        // Redraws the plain start-to-end view without a track; this does nothing before the detail
        // has loaded, and throws if any of its coordinates is null.
        orderDetail?.let { detail ->
            val startPoint = GeoPoint(detail.startLat!!.toDouble(), detail.startLon!!.toDouble())
            val endPoint = GeoPoint(detail.endLat!!.toDouble(), detail.endLon!!.toDouble())
            drawRouteWithWaypoints(startPoint, endPoint, null)
        }
    }

    private fun drawRouteWithWaypoints(startPoint: GeoPoint?, endPoint: GeoPoint?, waypoints: List<GeoPoint>?) {
        // Before the map has loaded, the same call with the same arguments is queued and runs when
        // onMapLoaded drains the queue.
        if (!mapLoaded) {
            pendingActions.offer { drawRouteWithWaypoints(startPoint, endPoint, waypoints) }
            return
        }
        // A track is drawn as a line only from three points up; with one or two points no line is
        // drawn, but the view below is still fitted to those points.
        if (!waypoints.isNullOrEmpty() && waypoints.size > 2) {
            drawPolyline(waypoints)
        }
        addRouteMarkers(startPoint, endPoint)
        startPoint?.let { mapController?.moveToCenter(it) }
        val padding = computeMapPadding()
        // With no track, the view is fitted to whichever end points are non-null; a null start
        // point also skips centring above.
        if (waypoints.isNullOrEmpty()) {
            val points = mutableListOf<GeoPoint>()
            if (startPoint != null) points.add(startPoint)
            if (endPoint != null) points.add(endPoint)
            mapController?.scaleToBestMapView(points, padding)
        } else {
            mapController?.scaleToBestMapView(waypoints, padding)
        }
    }

    // ── Operations ──────────────────────────────────────────────────────────


    private fun showCancelConfirmDialog(dayAllowCount: Int, weekAllowCount: Int) {
        // Both counts are put in red markup inside the message, followed by the confirmation
        // question.
        val coloredToday = "<font color=red>$dayAllowCount</font>"
        val coloredWeek = "<font color=red>$weekAllowCount</font>"
        val message = "${getString(R.string.str_today)}剩余取消机会:${coloredToday}次<br/>" + "${getString(R.string.str_this_week)}剩余取消机会:${coloredWeek}次<br/>确认取消吗？"
        // The dialog is built once; later calls only replace its message, so the positive listener
        // set on creation stays in use.
        if (cancelDialog == null) {
            val builder = SkioAlertDialog.Builder(this)
            builder.message(message)
            builder.messageColor(ContextCompat.getColor(this, R.color.dialog_gray))
            builder.positiveText(getString(R.string.str_btn_confirm))
            builder.negativeText(getString(R.string.str_btn_cancel_think))
            builder.positiveListener(OrderDetailCancelConfirmClick(this))
            builder.cancelable(false)
            cancelDialog = builder.create()
        } else {
            cancelDialog?.setMessage(message)
        }
        cancelDialog?.show()
    }

    // ── Marker / Polyline ──────────────────────────────────────────────────

    private fun addRouteMarkers(startPoint: GeoPoint?, endPoint: GeoPoint?) {
        startPoint?.let {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_location_passenger_point)
            mapController?.addMarkerFromBitmap(it, bitmap)
        }
        endPoint?.let {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_location_ending_point)
            mapController?.addMarkerFromBitmap(it, bitmap)
        }
    }

    // ── Event handlers ─────────────────────────────────────────────────────

    override fun onOrderDetailLoaded(data: OrderDetail) {
        // Stored first so that clicks and deferred actions read the new order.
        orderDetail = data
        // Passenger name — masked unless the order status is between 3 and 7
        data.passengerName?.let { name ->
            findViewById<TextView>(R.id.tv_phone_num)?.let { view ->
                val statusInt = data.orderStatus ?: -1
                // The name shows only for statuses 3 through 7. A null status becomes -1 and is
                // masked, so status 2 shows "****".
                val displayName = if (statusInt in 3..7) name else "****"
                view.text = displayName
            }
        }
        findViewById<TextView>(R.id.tv_start_address)?.text = data.startAddr
        findViewById<TextView>(R.id.tv_end_address)?.text = data.endAddr
        // Driver total amount
        findViewById<TextView>(R.id.tv_order_amount)?.text = BigDecimal(data.driverTotalAmount).format2Money()
        // Order date & time
        data.orderBelongTime?.let { ts ->
            findViewById<TextView>(R.id.tv_order_date_time)?.text = formatMonthDayTime(ts.toLong()) + " " + formatDisplayTime(ts.toLong())
        }
        // One-time price marker
        findViewById<TextView>(R.id.tv_marker_one_time_price)?.visibility = View.VISIBLE
        // The marker is always made visible and then styled either as a one-time price or as a
        // real-time order.
        if (data.isOneTimePrice()) {
            findViewById<TextView>(R.id.tv_marker_one_time_price)?.background = ContextCompat.getDrawable(this, R.drawable.shape_bg_one_time_price)
            findViewById<TextView>(R.id.tv_marker_one_time_price)?.text = getString(R.string.str_one_time_price)
        } else {
            findViewById<TextView>(R.id.tv_marker_one_time_price)?.background = ContextCompat.getDrawable(this, R.drawable.shape_bg_real_time_price)
            findViewById<TextView>(R.id.tv_marker_one_time_price)?.text = getString(R.string.str_real_time_order)
        }
        // No-load deduct tag
        when (data.orderStatus) {
            // Only statuses 5, 6 and 7 set the no-load tag, showing it when the order is a
            // deduction; other statuses leave it as the layout has it.
            5, 6, 7 -> {
                findViewById<TagView>(R.id.tag_no_load)?.visibility = if (data.isDeduct()) View.VISIBLE else View.GONE
            }
        }
        // Order status handling
        when (data.orderStatus) {
            // Statuses 0 to 3 hide the status row and amount group and show the estimation bar and
            // phone icon.
            0, 1, 2, 3 -> {
                // In-progress / prepare status
                if (data.orderStatus == 1 || data.orderStatus == 2) {
                    // The cancel rule is requested only for status 1 or 2; if it is enabled,
                    // onCancelRuleLoaded shows the status row again with the cancel text.
                    presenter?.loadCancelRule(orderNo ?: "")
                }
                findViewById<View>(R.id.divider)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_order_status)?.visibility = View.GONE
                findViewById<Group>(R.id.group_amount_detail)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_itinerary_estimation_info)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_phone)?.visibility = View.VISIBLE
                // A missing coordinate becomes 0.0 here, unlike the !! reads elsewhere.
                val startPoint = GeoPoint(
                    data.startLat?.toDouble() ?: 0.0,
                    data.startLon?.toDouble() ?: 0.0
                )
                val endPoint = GeoPoint(
                    data.endLat?.toDouble() ?: 0.0,
                    data.endLon?.toDouble() ?: 0.0
                )
                // The return also ends this method. Statuses 0 to 3 are excluded from the
                // default-route block at the end, so it would not have run for them anyway.
                if (!mapLoaded) {
                    pendingActions.offer { showRoute(startPoint, endPoint) }
                    return
                }
                showRoute(startPoint, endPoint)
            }
            4 -> {
                // Statuses 4 to 7 request the recorded track, which onOrderTrackLoaded draws. The
                // end address switches to the trip's actual end.
                orderNo?.let { presenter?.loadTripTrack(it) }
                findViewById<TextView>(R.id.tv_end_address)?.text = data.tripEndAddr
                setStatusText(getString(R.string.str_order_state_receive_payment), R.color.orange)
                findViewById<Group>(R.id.group_amount_detail)?.visibility = View.GONE
            }
            6 -> {
                orderNo?.let { presenter?.loadTripTrack(it) }
                setStatusText(getString(R.string.str_order_state_complete), R.color.text_green)
                findViewById<TextView>(R.id.tv_end_address)?.text = data.tripEndAddr
                findViewById<Group>(R.id.group_amount_detail)?.visibility = View.VISIBLE
            }
            7 -> {
                orderNo?.let { presenter?.loadTripTrack(it) }
                setStatusText(getString(R.string.str_order_state_platform_pay), R.color.color_1f4ea0)
                findViewById<TextView>(R.id.tv_end_address)?.text = data.tripEndAddr
                findViewById<Group>(R.id.group_amount_detail)?.visibility = View.VISIBLE
            }
            5 -> {
                orderNo?.let { presenter?.loadTripTrack(it) }
                setStatusText(getString(R.string.str_order_state_unpaid), R.color.text_dark)
                findViewById<TextView>(R.id.tv_end_address)?.text = data.tripEndAddr
                findViewById<Group>(R.id.group_amount_detail)?.visibility = View.VISIBLE
            }
            9 -> {
                setStatusText(getString(R.string.str_order_state_canceled), R.color.color_withdraw_fail)
                findViewById<Group>(R.id.group_amount_detail)?.visibility = View.GONE
                // For status 9, the return skips the default route at the end while the map is
                // loading; once the map has loaded, both this fitting and that default route run.
                if (!mapLoaded) {
                    pendingActions.offer { fitRouteToScreen() }
                    return
                }
                fitRouteToScreen()
            }
            else -> {
                // Other statuses: show raw status text
                setStatusText(data.orderStatusShow, null)
                findViewById<Group>(R.id.group_amount_detail)?.visibility = View.GONE
            }
        }
        // Draw default route for the remaining statuses
        if (data.orderStatus !in listOf(5, 6, 7, 0, 1, 2, 3)) {
            val startPoint = GeoPoint(
                data.startLat?.toDouble() ?: 0.0,
                data.startLon?.toDouble() ?: 0.0
            )
            val endPoint = GeoPoint(
                data.endLat?.toDouble() ?: 0.0,
                data.endLon?.toDouble() ?: 0.0
            )
            drawRouteWithWaypoints(startPoint, endPoint, null)
        }
    }

    override fun onOrderTrackLoaded(data: OrderTrackResponse) {
        // A missing location list becomes empty, so drawRouteWithWaypoints fits only the trip's
        // start and end. Each point and all four trip coordinates must be non-null.
        val waypoints = data.location?.map { GeoPoint(it.lat!!.toDouble(), it.lon!!.toDouble()) } ?: ArrayList()
        val startPoint = GeoPoint(data.tripStartLat!!.toDouble(), data.tripStartLon!!.toDouble())
        val endPoint = GeoPoint(data.tripEndLat!!.toDouble(), data.tripEndLon!!.toDouble())
        drawRouteWithWaypoints(startPoint, endPoint, waypoints)
    }

    override fun onOrderReportLoaded(response: OrderReportResponse?) {
        // A report number means a report exists and its detail opens; a null response or an empty
        // number opens the editor instead.
        if (response != null) {
            if (response.reportNo.isNullOrEmpty()) {
                openReportEdit()
            } else {
                openReportDetail(response.reportNo)
            }
        } else {
            openReportEdit()
        }
    }

    override fun onOrderStateError(msg: String?, status: Int?) {
        // A null or empty message is replaced by the default error string from the application
        // context.
        val finalMsg = msg.let { if (it.isNullOrEmpty()) BaseApplication.appContext.getString(R.string.str_exception_default) else it }
        // Posted to the UI thread so this callback may be called from any thread.
        runOnUiThread(OrderDetailStateErrorToast(finalMsg))
    }

    override fun onCancelOrderResult(response: CancelOrderResponse?, remark: Int) {
        // Status 1 means the cancel succeeded; location updates and the order's recording are then
        // stopped before leaving the screen.
        if (response?.status == 1) {
            LocationRepository.instance.stop()
            AudioRecorderManager.getInstance().stopRecorder(orderNo.nullToEmpty())
            // remark 0 goes on to the cancel-reason screen for this order; any other value returns
            // to the main screen.
            if (remark == 0) {
                UpdateCancelReasonActivity.NAVIGATOR.start(this, orderNo)
            } else {
                JumpUtil.gotoMainActivity()
            }
        } else {
            // Any other status, or a null response, is shown as an error toast with the server
            // message.
            onOrderStateError(response?.msg, response?.status)
        }
    }

    override fun onCancelRuleCountLoaded(success: Boolean, rule: CancelRuleCountResponse?, error: String?) {
        if (success) {
            val weekAllowed = rule?.weekAllowCancels ?: 0
            val dayAllowed = rule?.dayAllowCancels ?: 0
            // The daily limit is checked first: day 0 with week 3 shows the "today" limit toast,
            // day 2 with week 0 shows the "this week" toast, and only when both are above 0 does
            // the confirm dialog open. A missing rule counts as 0.
            if (dayAllowed <= 0) {
                ToastNotifier.show(String.format(getString(R.string.str_cancel_times_limit), getString(R.string.str_today)))
            } else if (weekAllowed <= 0) {
                ToastNotifier.show(String.format(getString(R.string.str_cancel_times_limit), getString(R.string.str_this_week)))
            } else {
                showCancelConfirmDialog(dayAllowed, weekAllowed)
            }
        } else {
            onOrderStateError(error)
        }
    }

    override fun onCancelRuleLoaded(rule: CancelRuleResponse?) {
        // Only an enabled rule is stored and shown; null or any other value leaves the status row
        // as it was.
        if (rule?.enable == 1) {
            setStatusText(getString(R.string.str_cancel_order_route), R.color.text_dark)
            cancelRuleResponse = rule
        }
    }

    private fun setStatusText(text: String?, @ColorRes colorResId: Int?) {
        // Shows the divider and the status row, which the statuses 0 to 3 branch may have hidden.
        findViewById<View>(R.id.divider)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_status)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_status)?.text = text
        // A null color keeps the text's current color.
        if (colorResId != null) {
            findViewById<TextView>(R.id.tv_order_status)?.setTextColor(ContextCompat.getColor(this, colorResId))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCancelledReceived(event: OrderCancelledEvent) {
        // Runs on the main thread and closes the cancel confirmation only if it is on screen.
        cancelDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so orderNo is filled before any work the base class
        // does while creating the screen.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Hands this activity to the shared control on every resume.
        relayOrderViewControl.setActivity(this)
    }

    override fun onDestroy() {
        // The closed event is posted while this activity is still registered, and the menu dialog
        // is dismissed and dropped after the base teardown.
        EventBus.getDefault().post(OrderDetailClosedEvent())
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        operateDialog?.dismiss()
        operateDialog = null
    }
}
