/*
 * Drives an order's in-app map: it builds a navigation controller over the given container,
 * forwards host lifecycle events to it, calculates and draws the route between two points, and
 * switches between light and full navigation or hands off to an external map app. It also shows a
 * per-second waiting-time marker. Every map operation goes through the nullable navController, so
 * calls before initMap or after onDestroy do nothing. Light-navigation requests made before the
 * map and navigation are ready are parked in pendingTasks and replayed from the map-loaded
 * callback. Route results, timeouts and failures reach the caller through NavigationListener,
 * distance/time pairs are posted as IntPair events on the default EventBus, and flags such as
 * nearDestination, arrived and navFinished gate what later calls may do.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.library.map.entity.RouteResult
import com.torsavio.module.basecommon.config.Coordinate
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.basecommon.config.NavigationConfig
import com.torsavio.module.basecommon.event.IntPair
import com.torsavio.module.basecommon.extens.ifBothNotNull
import com.torsavio.module.basecommon.extens.ifBothNotNullElse
import com.torsavio.module.basecommon.extens.ifNotNull
import com.torsavio.module.basecommon.lifecycle.DefaultLifeCycleComponent
import com.dorrenor.ordermodule.R
import com.dorrenor.ordermodule.contract.OrderMapContract
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.DialogManager
import com.bralevex.library.LocationRepository
import com.bralevex.library.MapLoadedCallback
import com.bralevex.library.NavListener
import com.bralevex.library.NavigationLauncher
import io.reactivex.functions.Consumer
import com.bralevex.library.RouteCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.bralevex.library.baidu.BdNavController
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.util.base.ConvertHelper
import com.bralevex.library.util.device.IntentUtil
import com.bralevex.library.util.storage.SPUtil
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The same instance is set as the controller's navigation listener in initMap, so it receives both
 * host lifecycle events and navigation callbacks.
 */
class OrderMapControl(
    private val mCtx: FragmentActivity,
    private val mMapViewContainer: ViewGroup
) : DefaultLifeCycleComponent(), NavListener, OrderMapContract {

    // 地图是否已加载完成
    private var mapLoaded = false

    // 起点
    internal var startPoint: GeoPoint? = null

    // 终点
    internal var destination: GeoPoint? = null

    // 页面是否已销毁，onDestroy时置为true
    private var navFinished = false

    // 路线点集合
    private var pathPoints: List<GeoPoint>? = null

    // 标记点ID集合
    private val markerIds = mutableListOf<String?>()

    // 等待乘客计时View
    private var waitingView: View? = null

    /**
     * Consulted once the waiting time passes waitLimitMinutes, and its answer decides whether
     * later ticks ask again. While it is null the alert flag stays true.
     */
    private var businessLogic: OrderMapContract.RouteConditionChecker? = null

    /**
     * Created only in initMap and set to null in onDestroy. Every use is a null-checked call, so
     * map operations before initMap or after destruction are skipped without error.
     */
    internal var navController: BdNavController? = null

    // 等待计时订阅
    private var timerDisposable: Disposable? = null

    // 路线算路超时任务
    private var routeTimeoutTask: RouteTimeoutTask? = null

    // 起终点标记ID
    private var markerId: String? = null

    //导航监听
    private var navListener: NavigationListener? = null

    // 是否已接近终点
    private var nearDestination: Boolean = false

    // 到达终点
    private var arrived = false

    // 导航初始化
    private var navInitialized = false

    // 待处理任务
    private val pendingTasks = ConcurrentHashMap<String, () -> Any?>()

    // 总路程
    private var routeDistance = 0

    // 等候时长
    private var waitLimitMinutes = 0

    // 是否显示等候提示
    private var waitAlertEnabled = true

    /**
     * Collects the waiting-timer subscription so that stopWaitingTimer can dispose it.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Reaches the controller only if initMap already ran; otherwise this forward does nothing.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        navController?.onCreate()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        navController?.onPause()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        navController?.onStart()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        navController?.onStop()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Resume events are ignored once navFinished is set.
        if (navFinished) return
        navController?.onResume()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Set first, so a waiting-timer tick or TTS callback arriving during teardown returns
        // early.
        navFinished = true
        // Full navigation is exited before the controller itself is destroyed.
        navController?.exitFullNavigation()
        navController?.onDestroy()
        if (!pathPoints.isNullOrEmpty()) {
            pathPoints?.toMutableList()?.clear()
        }
        // Parked light-navigation requests are discarded so none is replayed after teardown.
        pendingTasks.clear()
        // From here on, every navController call in this class is a no-op.
        navController = null
        stopWaitingTimer()
    }

    /**
     * 初始化导航
     */
    fun initMap() {
        // Must run before any other map call. Once the map reports it has loaded, it is centered
        // on the current location and any parked light-navigation request runs.
        navController = BdNavController(mCtx, mMapViewContainer)
        navController?.registerMapLoadedCallback(object : MapLoadedCallback {
            override fun onMapLoaded() {
                mapLoaded = true
                moveMapToCurrentLocation()
                runPendingTask("start_light_navigation")
            }
        })
        navController?.initMapView()
        // With a controller present this holds initNavigation's result, and the true fallback
        // applies only when the controller is null. A false result keeps light-navigation requests
        // parked.
        navInitialized =
            navController?.initNavigation(null) ?: true
        navController?.setNavigationListener(this)
    }

    /**
     * Does nothing while no current location is known.
     */
    private fun moveMapToCurrentLocation() {
        val location = LocationRepository.getInstance().getCurrentLocation()
        if (location != null) {
            val geoPoint = GeoPoint(location.latitude, location.longitude)
            navController?.moveMapToLocation(geoPoint, true)
        }
    }

    /**
     * remove makes each parked task run at most once; the task may park itself again if navigation
     * is still not ready.
     */
    private fun runPendingTask(key: String) {
        if (TextUtils.isEmpty(key)) return

        LogUtil.d("OrderMapControl", "OrderMapControl#pending task queue：${pendingTasks.size}")
        val task = pendingTasks.remove(key)
        LogUtil.d("OrderMapControl", "OrderMapControl#schedule task->：$task")
        task?.invoke()
    }

    /**
     * 开始导航
     */
    fun startNavigation(ctx: Context, onSuccess: (Boolean) -> Unit) {
        // Both the built-in and the external path need a current location. Without one a toast is
        // shown and onSuccess is never called.
        val currentLocation = LocationRepository.getInstance().getCurrentLocation()
        if (currentLocation == null) {
            ToastNotifier.showToastCenter(ctx.getString(R.string.str_err_current_location))
            return
        }

        // 导航设置
        val navSettingConfig = SPUtil.getObject(
            "nav_setting_config",
            NavSettingConfig::class.java
        )
        // A missing saved setting falls back to built-in navigation. With NavType.INSIDE nothing
        // happens while destination is null.
        val navType = navSettingConfig?.navType ?: NavType.INSIDE
        if (navType == NavType.INSIDE) {
            // 内置导航
            destination?.let {
                startFullNavigation(onSuccess)
            }
        } else {
            // 外置导航
            NavigationConfig.startLat = currentLocation.latitude
            NavigationConfig.startLon = currentLocation.longitude
            NavigationConfig.startPoiName = currentLocation.aoiName

            NavigationConfig.endLat = destination?.latitude
            NavigationConfig.endLon = destination?.longitude
            NavigationConfig.endPoiName = ""
            NavigationConfig.mode = Coordinate.GCJ02

            // An external app is launched only when the chosen type's package is installed, and
            // onSuccess(false) tells the caller that navigation left this app.
            when {
                navType == NavType.BAIDU && IntentUtil.hasPackageInstalled(
                    ctx,
                    "com.baidu.BaiduMap"
                ) -> {
                    LogUtil.d("OrderMapControl", "--->拉起百度导航")
                    SpeechManager.setBarrierForScene(Scene.Navigation)
                    NavigationLauncher.startBaiduNavigation(ctx, NavigationConfig) {}
                    onSuccess(false)
                }
                navType == NavType.GAODE && IntentUtil.hasPackageInstalled(
                    ctx,
                    "com.autonavi.minimap"
                ) -> {
                    LogUtil.d("OrderMapControl", "--->拉起高德导航")
                    SpeechManager.setBarrierForScene(Scene.Navigation)
                    NavigationLauncher.startGaodeNavigation(ctx, NavigationConfig) {}
                    onSuccess(false)
                }
                else -> {
                    // Covers a missing app as well as any type other than the two handled: a
                    // non-cancelable notice is shown, then built-in full navigation is tried. ctx
                    // must be an Activity here or the cast throws.
                    DialogManager.showSkioMessageNotCancelable(
                        ctx as Activity,
                        ctx.getString(R.string.str_nav_application_uninstalled),
                        ctx.getString(R.string.str_i_known)
                    ) {
                        startFullNavigation(onSuccess)
                    }
                }
            }
        }
    }

    /**
     * 开始全览导航
     */
    private fun startFullNavigation(onSuccess: (Boolean) -> Unit) {

        // Near the destination, full navigation is refused and onSuccess is not called.
        if (nearDestination) {
            ToastNotifier.showToastCenter("您已到达指定地点附近，请联系乘客！")
            return
        }

        navController?.startFullNavigation()
        // 关闭终点
        navController?.setMarkerVisible(markerId ?: "", false)
        // true means built-in navigation was started.
        onSuccess(true)
    }

    /**
     * 开始轻导航
     */
    fun startLightNavigation(start: GeoPoint?, end: GeoPoint?) {
        // Removes any timeout from an earlier request before starting or parking a new one.
        cancelRouteTimeout()

        if (!navInitialized || !mapLoaded) {
            // putIfAbsent keeps only the first parked request; later calls with other points are
            // dropped until the map-loaded callback runs it.
            pendingTasks.putIfAbsent("start_light_navigation") { startLightNavigation(start, end) }
            return
        }

        // A fresh timeout is armed for every calculation: after 15 * 1000L = 15000 ms it reports
        // onRouteCalculated(null) unless cancelled first.
        routeTimeoutTask = RouteTimeoutTask(navListener)
        // 显示路线
        navController?.showRoute(true)
        GlobalTool.getMainHandler().postDelayed(routeTimeoutTask!!, 15 * 1000L)
        // 算路
        start.ifBothNotNullElse(end, { st, ed ->
            startPoint = st
            destination = ed

            LogUtil.e("OrderMapControl#startLightNavigation 开始算路")

            // The points are stored before calculating, so startNavigation uses this destination
            // whatever the outcome of the calculation.
            navController?.calculateRoute(st, ed, object : RouteCallback {
                override fun onRouteSuccess(result: RouteResult?) {
                    if (result == null) {
                        navListener?.onRouteFailed()
                    } else {
                        // An IntPair of distance and duration / 60 is posted next; the division
                        // truncates, so a duration of 605 gives 10.
                        LogUtil.e("OrderMapControl#startLightNavigation 算路成功")
                        // 通知距离和时间
                        EventBus.getDefault().post(IntPair(result.distance.toInt(), result.duration / 60))

                        // The event above is posted before this check, so it still goes out after
                        // onDestroy; nothing else is touched then.
                        if (navFinished) return

                        // Both the task's flag and the handler callback are cleared, so the
                        // timeout cannot report null after a real result.
                        routeTimeoutTask?.cancel()
                        cancelRouteTimeout()

                        pathPoints = result.points
                        // A new route means the car is no longer treated as near the destination,
                        // which re-enables full navigation and route display.
                        nearDestination = false
                        navController?.startLightNavigation()
                        navListener?.onRouteCalculated(result)
                    }
                }

                override fun onRouteFail(msg: String?) {
                    LogUtil.e("OrderMapControl#startLightNavigation 算路失败")
                    navListener?.onRouteFailed()
                }
            })
        }, {
            // Reached when either point is missing.
            LogUtil.e("OrderMapControl#startLightNavigation 算路失败")
            navListener?.onRouteFailed()
        })
    }

    // 取消路线算路超时回调
    private fun cancelRouteTimeout() {
        // Only removes the pending handler callback; the task's own cancelled flag is left as it
        // is.
        routeTimeoutTask?.let {
            GlobalTool.getMainHandler().removeCallbacks(it)
        }
    }

    /**
     * 重新开启轻量级导航服务
     */
    fun restartLightNavigation() {
        // Full navigation is always exited, but light navigation resumes only while not near the
        // destination.
        navController?.exitFullNavigation()
        if (nearDestination) return
        // 退出全览导航后，重新开启轻导航
        navController?.startLightNavigation()
    }

    fun isArrived(): Boolean = arrived

    /**
     * 展示线路
     */
    fun showRoute(startNode: GeoPoint, endNode: GeoPoint) {
        // Between onArrive and the next onNaviDestroy, route requests are ignored.
        if (isArrived()) return

        // Near the destination the route is hidden and the map is centered on the current location
        // instead of recalculating.
        if (nearDestination) {
            navController?.showRoute(false)
            moveMapToCurrentLocation()
            return
        }

        navController?.showRoute(true)
        // Recalculates through startLightNavigation, which parks the request if the map is not
        // ready yet.
        startNode.ifBothNotNull(endNode, { st, ed -> startLightNavigation(st, ed) })
    }

    /**
     * 重置订单状态
     */
    fun resetOrderState() {
        // Markers are removed with the delayed second pass, which also catches a marker added by a
        // tick already posted to the main thread.
        stopWaitingTimer()
        clearMarkers(true)
    }

    /**
     * 显示导航信息（剩余距离、时间)
     */
    override fun onRemainInfo(remainDistance: Int, remainTime: Int) {
        // Uses the same IntPair event type as a route success, here carrying the controller's
        // remaining distance and time unchanged.
        EventBus.getDefault().post(IntPair(remainDistance, remainTime))
    }


    /**
     * 到达目的地
     */
    override fun onDestinationArrived() {
        // Order matters: nearDestination is set first, so restartLightNavigation only exits full
        // navigation without restarting light navigation. onNaviDestroy then restores the marker
        // and notifies the listener.
        nearDestination = true
        restartLightNavigation()
        onNaviDestroy()
    }

    /**
     * 导航到达
     */
    override fun onArrive() {
        // Read through isArrived to block showRoute.
        arrived = true
    }

    /**
     * Also called from onDestinationArrived. It resets arrived and shows the marker that
     * startFullNavigation hid.
     */
    override fun onNaviDestroy() {
        // 取消到达判定
        arrived = false
        navListener?.onNavigationStarted()
        navController?.setMarkerVisible(markerId ?: "", true)
    }

    /**
     * 放大路线
     */
    fun autoZoom(padding: Rect? = null) {
        // Skipped after destruction or before the map has loaded.
        if (navFinished) return

        if (!mapLoaded) {
            LogUtil.e("OrderMapControl#autoZoom 地图未加载完成")
            return
        }

        val edges = padding ?: Rect(0, 0, 0, 0)
        // With a calculated route the controller zooms to its points; otherwise
        // OrderMapControlZoomToEndpoints(this) is passed as the alternative.
        pathPoints.ifNotNull({
            navController?.zoomAnimation(it)
        }, OrderMapControlZoomToEndpoints(this))
    }

    /**
     * 设置路线选项
     */
    override fun onRouteOptionChanged(distance: Int, waitTime: Int) {
        // Both values feed the waiting timer: waitTime is the minute threshold for the alert, and
        // distance is handed to the route condition checker.
        routeDistance = distance
        waitLimitMinutes = waitTime
    }

    /**
     * 显示等待时间
     */
    @SuppressLint("SetTextI18n")
    fun showWaitingTime(point: GeoPoint?, driverArriveTime: String) {
        // Without a point no marker can be placed, so no timer starts.
        if (point == null) {
            return
        }

        // Only one timer runs at a time; a repeat call while one is active only re-adds it to
        // compositeDisposable. interval fires at once and then every second on RxJava's
        // computation scheduler, so text and marker changes are posted to the main handler.
        if (timerDisposable == null) {
            timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long) {
                        if (navFinished) {
                            stopWaitingTimer()
                            return
                        }

                        // The waiting view is inflated once and reused on every tick.
                        if (waitingView == null)
                            waitingView = View.inflate(mCtx, R.layout.layout_arrived_start_point, null)

                        val tvWaitingTime = waitingView?.findViewById<TextView>(R.id.tv_waiting_time)

                        // serverTime is passed as str2Long's second argument; if that value comes
                        // back, diff is 0.
                        val startTimeLong = ConvertHelper.str2Long(
                            driverArriveTime,
                            VenusTimeManager.INSTANCE.serverTime
                        )

                        // 司机到达时间与当前时间差
                        val diff =
                            (VenusTimeManager.INSTANCE.serverTime - startTimeLong) / 1000
                        // diff is whole seconds since driverArriveTime, so 754 gives 12 minutes 34
                        // seconds.
                        var minutes = diff / 60
                        var seconds = diff % 60

                        // Past 99 minutes the timer stops and the display stays at 99:59; for
                        // example, a diff of 6000 gives 100 minutes and lands here.
                        if (minutes > 99) {
                            stopWaitingTimer()

                            minutes = 99
                            seconds = 59
                        }

                        // Each tick adds a new marker for the view, removes the earlier ones and
                        // keeps only the new ID, so one waiting marker is on the map at a time.
                        GlobalTool.getMainHandler().post {

                            tvWaitingTime?.let {
                                val format = mCtx.getString(R.string.str_waiting_time_format)
                                it.text = String.format(format, minutes, seconds)
                            }

                            waitingView?.let { view ->

                                val markId = navController?.addMarkerFromView(point, view, null)

                                clearMarkers(false)

                                // 记录标记ID并设置锚点
                                markerIds.add(markId)
                                navController?.setMarkerAnchor(markId ?: "", 0f, 100f)

                            } ?: clearMarkers(false)
                        }

                        // 等待超过设定时长，进行弹窗询问
                        if (diff >= waitLimitMinutes * 60L && waitAlertEnabled) {
                            // Once diff reaches waitLimitMinutes * 60 seconds (300 for 5 minutes),
                            // the checker is asked on the main thread each tick until it returns
                            // false. With no checker set, the flag stays true.
                            GlobalTool.getMainHandler().post {
                                waitAlertEnabled = businessLogic?.checkRouteCondition(
                                    routeDistance,
                                    waitLimitMinutes
                                ) ?: true
                            }
                        }
                    }
                })
        }

        timerDisposable?.let {
            compositeDisposable.add(it)
        }
    }

    /**
     * 切换主辅路
     */
    fun switchMainRoad(mainRoad: Int) {
        // Only the values 1 and 2 are forwarded; any other value is ignored.
        when (mainRoad) {
            1 -> {
                navController?.switchMainRoad(1)
            }
            2 -> {
                navController?.switchMainRoad(2)
            }
        }
    }

    /**
     * 切换高架
     */
    fun switchBridge(switchBridge: Int) {
        // Only the values 1 and 2 are forwarded; any other value is ignored.
        when (switchBridge) {
            1 -> {
                navController?.switchBridge(1)
            }
            2 -> {
                navController?.switchBridge(2)
            }
        }
    }

    /**
     * 显示地图交通状况
     */
    fun setTrafficEnabled(enable: Boolean) {
        navController?.setTrafficEnabled(enable)
    }

    /**
     * 设置导航自定义图标
     */
    fun setNavImages(carImageRes: Int, personImageRes: Int) {
        navController?.setCustomNavImage(mCtx, personImageRes, 1, 0.8f)
        navController?.setCustomNavImage(mCtx, carImageRes, 0, 0.8f)
    }

    /**
     * 停止等待乘客计时
     */
    private fun stopWaitingTimer() {
        LogUtil.d("等待乘客停止计时")
        // clear disposes the running subscription but keeps the container usable, and nulling
        // timerDisposable lets showWaitingTime start a new timer.
        compositeDisposable.clear()
        timerDisposable = null
    }

    private fun clearMarkers(needDelay: Boolean) {
        // Null IDs are passed as empty strings.
        markerIds.forEach { markId ->
            navController?.removeMarker(markId ?: "")
        }
        markerIds.clear()

        // With needDelay, a second pass runs 1500 ms later on the main thread and removes any
        // marker added in the meantime.
        if (needDelay) {
            GlobalTool.getMainHandler().postDelayed({
                if (markerIds.isNotEmpty()) {
                    clearMarkers(false)
                }
            }, 1500)
        }
    }

    fun onReady() {}

    fun onProgress(percentage: Int) {}

    fun autoZoomToFit() {
        // Zooms with no padding.
        autoZoom()
    }

    /**
     * Each RouteTimeoutTask created after this call holds this listener; tasks created earlier
     * keep the previous one.
     */
    fun setNavListener(listener: NavigationListener) {
        this.navListener = listener
    }

    fun setBusinessLogic(businessLogical: OrderMapContract.RouteConditionChecker) {
        this.businessLogic = businessLogical
    }

    override fun onTts(voiceText: String?) {
        // Voice prompts are dropped after onDestroy.
        if (navFinished) {
            LogUtil.d("OrderMapControl", "外置导航或者订单已经完成，不进行语音播报")
            return
        }

        LogUtil.d("OrderMapControl", voiceText)
        // Prompts containing the str_nav_closed text are spoken with level 5, all others with
        // level 1.
        val importantLevel =
            if (voiceText?.contains(mCtx.getString(R.string.str_nav_closed)) == true) 5 else 1
        SpeechManager.speak(voiceText ?: "", Scene.Navigation, importantLevel)
    }

    fun onVisibilityChanged(visible: Boolean) {}

    /**
     * 算路超时任务，通过软引用持有监听
     */
    class RouteTimeoutTask(callerStub: NavigationListener?) : Runnable {
        // 算路成功后可取消回调
        private var cancelled = false
        /**
         * If the referenced listener has been cleared, run does nothing.
         */
        private val listenerRef = SoftReference(callerStub)
        override fun run() {
            // A timeout is reported as a null route result, the same method a successful
            // calculation calls with a real result.
            if (!cancelled) {
                listenerRef.get()?.onRouteCalculated(null)
            }
        }

        /**
         * Called from the route-success path; it affects only a task that has not run yet.
         */
        fun cancel() {
            cancelled = true
        }
    }

    /**
     * onRouteCalculated gets a RouteResult on success and null when the 15-second timeout fires.
     * onRouteFailed covers a null result, a failed calculation or a missing point.
     * onNavigationStarted is called from onNaviDestroy.
     */
    interface NavigationListener {
        /**
         * 失败
         */
        fun onRouteFailed()

        /**
         * 开始导航
         */
        fun onNavigationStarted()

        /**
         * 路线
         */
        fun onRouteCalculated(result: RouteResult?)
    }

}
