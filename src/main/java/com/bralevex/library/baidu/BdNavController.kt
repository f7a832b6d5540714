/*
 * Adapts the Baidu navigation SDK to BaseMapController. initMapView fetches the SDK map view,
 * attaches it to the root view and builds the overlay manager, so map calls made before it do
 * nothing. Lifecycle, permission, configuration and activity-result events are forwarded to the
 * light-navigation and route-guide managers. calculateRoute sends a start/end pair to the route
 * planner, and the MH handler turns the planner's reply into a RouteResult or a failure for the
 * caller's callback. Navigation and TTS events reach requireNavListener() only after
 * initNavigation registers the forwarding objects, and mIsSwitchToProNavi records whether full
 * navigation is active.
 */
package com.bralevex.library.baidu

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.navisdk.adapter.BNLightNaviListener
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNTTSManager
import com.baidu.navisdk.adapter.struct.BNaviInfo
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.library.map.entity.Pos
import com.torsavio.library.map.entity.RouteResult
import com.bralevex.library.CollectionUtil
import com.bralevex.library.Converter
import com.bralevex.library.LibConfig
import com.bralevex.library.BaseMapController
import com.bralevex.library.Logger2
import com.bralevex.library.RouteCallback
import com.bralevex.library.baidu.fragment.PageNavigator
import com.bralevex.library.baidu.map.BdMarkerFactory
import com.bralevex.library.baidu.map.BdOverlayManager
import com.bralevex.library.baidu.util.BitmapUtil

/**
 * The root view's id, or 0 when the view is null, is handed to PageNavigator; the same view is
 * where the SDK map is attached and later detached.
 */
class BdNavController(private val mCtx: FragmentActivity, private val mRootView: ViewGroup?) :
    BaseMapController() {

    /**
     * Both managers are fetched once from the factory when the controller is built and reused by
     * every later call.
     */
    private val mLightNaviManager = BaiduNaviManagerFactory.getLightNaviManager()
    private val mRoutePlanManager = BaiduNaviManagerFactory.getRoutePlanManager()
    private var mMapView: MapView? = null
    private var mNavigator: PageNavigator

    /**
     * Set only from the result of mNavigator.startFullNavigation and cleared by
     * exitFullNavigation; getNavStatus derives its value from this flag.
     */
    private var mIsSwitchToProNavi = false

    /**
     * Stays null until initMapSetting runs, and every map operation uses a safe call, so zoom,
     * padding or traffic calls made earlier are silently skipped.
     */
    private var mBaiduMap: BaiduMap? = null

    init {
        mNavigator = PageNavigator(mCtx, mRootView?.id ?: 0)
    }

    private fun initMapSetting() {
        mMapView?.showZoomControls(false)
        mMapView?.showScaleControl(false)
        mBaiduMap = mMapView?.map
        // Fails before BdOverlayManager is constructed, because that constructor receives
        // mBaiduMap with a non-null assertion.
        if (mBaiduMap == null) {
            throw NullPointerException()
        }

        val markerFactory = BdMarkerFactory()
        overlayManager = BdOverlayManager(mCtx, mBaiduMap!!, markerFactory)
        mBaiduMap?.uiSettings?.isRotateGesturesEnabled = false
        // The base class's mOnMapLoadedCallback is read when the map finishes loading rather than
        // at registration, so a callback assigned after init is still reached.
        mBaiduMap?.setOnMapLoadedCallback(object : BaiduMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                logger?.error("OnMapLoadedCallback")
                mOnMapLoadedCallback?.onMapLoaded()
            }
        })
    }

    override fun buildLogger(): Logger2 {
        return LibConfig.createLogger("BdMapController")
    }

    /**
     * Returns the map manager's current view; initMapView fetches the view again on its own and
     * does not reuse this result.
     */
    override fun buildMap(): Any {
        val manager = BaiduNaviManagerFactory.getMapManager()
        val mapView = manager.mapView
        return mapView
    }

    /**
     * Planning is asynchronous: start is added before end, coordinates are passed longitude first,
     * and the answer arrives later on the main thread through a new MH holding this call's
     * callback.
     */
    fun calculateRoute(start: GeoPoint, end: GeoPoint, callback: RouteCallback?) {
        logger?.error("start calculateRoute()")
        val nodeList: MutableList<BNRoutePlanNode> = ArrayList()
        nodeList.add(BdTransformer.transformerNode(start.longitude, start.latitude))
        nodeList.add(BdTransformer.transformerNode(end.longitude, end.latitude))
        val extras = Bundle().apply {
            putInt("calc_route_vehicle_type", 1)
        }
        logger?.error("start calculateRoute() $mRoutePlanManager")
        mRoutePlanManager.routePlan(
            nodeList,
            1,
            extras,
            MH(callback)
        )
    }

    override fun clearMap() {
        mBaiduMap?.clear()
    }

    fun exitFullNavigation() {
        mNavigator.stopFullNavigation()
        mIsSwitchToProNavi = false
    }

    fun exitLightNavigation() {
        mLightNaviManager.stopLightNavi(false)
    }

    /**
     * Returns 2 while full navigation is flagged and 1 otherwise, never null.
     */
    fun getNavStatus(): Int? {
        return if (mIsSwitchToProNavi) 2 else 1
    }

    override fun initMapView(position: GeoPoint?) {
        // SDK setup runs only when BDInitHelper.mInited is false and uses the application context.
        if (!BDInitHelper.mInited) {
            BDInitHelper(mCtx.applicationContext).init()
        }
        val manager = BaiduNaviManagerFactory.getMapManager()
        mMapView = manager.mapView
        // The view must be attached and stored in mMapView before initMapSetting, which reads
        // mMapView.map and throws if it is missing.
        BaiduNaviManagerFactory.getMapManager().attach(mRootView)
        initMapSetting()
        position?.let {
            moveMapToLocation(it)
        }
    }

    /**
     * Configures light navigation and installs a TTS player and a light-navigation listener that
     * pass events to requireNavListener(); it returns true in every case.
     */
    fun initNavigation(extra: Bundle?): Boolean {
        BaiduNaviManagerFactory.getLightNaviSettingManager().setLightQuiet(true)
        BaiduNaviManagerFactory.getLightNaviSettingManager().setRouteMargin(100, 100, 100, 100)
        BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(false)
        BaiduNaviManagerFactory.getTTSManager().initTTS(object : IBNTTSManager.IBNOuterTTSPlayerCallback {
            override fun playTTSText(p0: String?, p1: String?, p2: Int, p3: String?): Int {
                // Only the first text argument is forwarded to the listener; the other arguments
                // are ignored.
                requireNavListener()?.onTts(p0)
                return 0
            }

            override fun getTTSState(): Int {
                return 1
            }

            override fun stopTTS() {}
        })
        mLightNaviManager.setLightNaviListener(object : BNLightNaviListener() {
            // Arrival and remaining distance/time are the only events forwarded; the other
            // overrides are left empty.
            override fun onArriveDest() {
                requireNavListener()?.onArrive()
            }

            override fun onMainRouteChanged() {

            }

            override fun onRemainInfoUpdate(remainDistance: Int, remainTime: Int) {
                requireNavListener()?.onRemainInfo(remainDistance, remainTime)
            }

            override fun updateGuideInfo(info: BNaviInfo) {
            }

            override fun onRoadNameUpdate(name: String) {

            }

            override fun onStartYawing() {

            }
        })
        return true
    }

    override fun moveMapToLocation(position: GeoPoint, animate: Boolean) {
        // Centres on the point at a fixed zoom of 16; animate picks animateMapStatus, otherwise
        // the change is applied at once.
        val ms = MapStatus.Builder()
            .target(LatLng(position.latitude, position.longitude))
            .zoom(16.0f)
            .build()
        val update = MapStatusUpdateFactory.newMapStatus(ms)
        if (animate) {
            mBaiduMap?.animateMapStatus(update)
        } else {
            mBaiduMap?.setMapStatus(update)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BaiduNaviManagerFactory.getRouteGuideManager()
            .onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        BaiduNaviManagerFactory.getRouteGuideManager().onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        mLightNaviManager.onCreate(mCtx)
    }

    /**
     * Clears overlays, destroys light navigation, then detaches the SDK map from the same root
     * view it was attached to in initMapView.
     */
    override fun onDestroy() {
        clearAllOverlay()
        mLightNaviManager.onDestroy(false)
        BaiduNaviManagerFactory.getMapManager().detach(mRootView)
    }

    /**
     * Pause stops the map first and light navigation second; onResume uses the reverse order.
     */
    override fun onPause() {
        BaiduNaviManagerFactory.getMapManager().onPause()
        mLightNaviManager.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        BaiduNaviManagerFactory.getRouteGuideManager()
            .onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        mLightNaviManager.onResume()
        BaiduNaviManagerFactory.getMapManager().onResume()
    }

    override fun onStart() {
        mLightNaviManager.onStart()
    }

    override fun onStop() {
        mLightNaviManager.onStop()
    }

    fun scaleToBestMapView(points: List<GeoPoint>) {
        // An all-zero Rect means the bounds are fitted with no padding on any side.
        scaleToBestMapView(points, Rect(0, 0, 0, 0))
    }

    fun scaleToBestNavView(points: List<GeoPoint>?) {
        BaiduNaviManagerFactory.getLightNaviManager().fullView()
    }

    override fun setCustomNavImage(ctx: Context, resource: Int, type: Int, scale: Float) {
        // Type 0 maps to SDK image type 1; every other value maps to 2.
        val type1 = if (type == 0) {
            1
        } else {
            2
        }
        // A resource of -1 turns the custom image off for that type; otherwise the bitmap is
        // decoded, scaled by the given factor, enabled and then set.
        if (resource != -1) {
            BaiduNaviManagerFactory.getCommonSettingManager().setDIYImageStatus(true, type1)
            val drawable1 = BitmapFactory.decodeResource(ctx.resources, resource)
            val drawable = BitmapUtil.resizeBitmapByScale(drawable1, scale, true)
            BaiduNaviManagerFactory.getCommonSettingManager().setDIYImageToMap(drawable, type1)
        } else {
            BaiduNaviManagerFactory.getCommonSettingManager().setDIYImageStatus(false, type1)
        }
    }

    fun setNavStatusPadding(bounds: Rect?) {
        // A null Rect gives zero padding on all four sides.
        mBaiduMap?.setViewPadding(bounds?.left ?: 0, bounds?.top ?: 0, bounds?.right ?: 0, bounds?.bottom ?: 0)
    }

    fun setTrafficEnabled(enable: Boolean) {
        mBaiduMap?.isTrafficEnabled = enable
    }

    fun showRoute(show: Boolean) {
        mLightNaviManager.showRoute(show)
    }

    fun startFullNavigation() {
        // Multi-route display is enabled only when the switch to professional navigation succeeds,
        // while light navigation is stopped either way and the flag takes whatever the navigator
        // reports.
        if (mLightNaviManager.startProfessionalNavi()) {
            BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(true)
        }
        mLightNaviManager.stopLightNavi(true)
        mIsSwitchToProNavi = mNavigator.startFullNavigation(requireNavListener())
    }

    fun startLightNavigation() {
        // Leaves full navigation first so the status flag is back to 1 before light navigation
        // restarts.
        if (getNavStatus() == 2) {
            exitFullNavigation()
        }
        mLightNaviManager.startLightNavi()
    }

    fun zoomInMapView() {
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.zoomIn())
    }

    fun zoomMapViewTo(size: Float) {
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.zoomTo(size))
    }

    fun zoomOutMapView() {
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.zoomOut())
    }

    // 调整到最合适的地图显示范围
    fun scaleToBestMapView(points: List<GeoPoint>, bounds: Rect) {
        // Each GeoPoint becomes a LatLng, and the bounds built from all of them are fitted inside
        // the Rect's edges used as padding.
        val list = CollectionUtil.map(
            points,
            object : Converter<GeoPoint, LatLng> {
                override fun convert(from: GeoPoint): LatLng {
                    return LatLng(from.latitude, from.longitude)
                }
            }
        )
        val bound = LatLngBounds.Builder().include(list).build()
        val update = MapStatusUpdateFactory.newLatLngBounds(
            bound,
            bounds.left,
            bounds.top,
            bounds.right,
            bounds.bottom
        )
        mBaiduMap?.setMapStatus(update)
    }

    override fun scaleToBestNavView(points: List<GeoPoint>, bounds: Rect?) {
        BaiduNaviManagerFactory.getLightNaviManager().fullView()
    }

    fun moveMapView(distance: Float, pos: Pos) {

    }

    fun switchBridge(bridgeType: Int) {

    }

    fun switchMainRoad(roadType: Int) {

    }


    /**
     * Bound to the main looper, so handleMessage and the callback always run on the main thread;
     * when the callback is null, results are dropped.
     */
    class MH(val callback: RouteCallback?) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            // 1002 is the only code that reads the plan, 1000 is ignored, and 1003 or any other
            // code reports a failure.
            when (msg.what) {
                1002 -> {
                    run {
                        // The plan is fetched from the manager again at each step instead of being
                        // cached, and a missing plan, empty route lists, a missing first route or
                        // a missing first tab each end in the same failure message.
                        if (BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo() != null) {
                            val routeInfoLatLngLists =
                                BaiduNaviManagerFactory.getRoutePlanManager()
                                    .getRoutePlanInfo()?.routeInfoLatLngLists
                            if (routeInfoLatLngLists.isNullOrEmpty()) {
                                callback?.onRouteFail("算路成功,但是线路为空！")
                                return
                            }
                            val points =
                                BaiduNaviManagerFactory.getRoutePlanManager().routePlanInfo
                                    ?.routeInfoLatLngLists?.get(0)
                            if (points == null) {
                                callback?.onRouteFail("算路成功,但是线路为空！")
                                return
                            }
                            val endPoints: MutableList<GeoPoint> = mutableListOf()
                            // The first route is a list of lists, and its inner lists are
                            // flattened in order; for example, [[p1,p2],[p3]] yields endPoints
                            // [p1,p2,p3].
                            points.forEach { pp ->
                                val mm = CollectionUtil.map(
                                    pp,
                                    object : Converter<LatLng, GeoPoint> {
                                        override fun convert(from: LatLng): GeoPoint {
                                            return GeoPoint(
                                                from.latitude,
                                                from.longitude
                                            )
                                        }

                                    }
                                )
                                // Null converted points are dropped, and a null mapping result
                                // adds nothing.
                                mm?.let { it.filterNotNull() }?.let { endPoints.addAll(it) }
                            }
                            val bdRouteResult =
                                BaiduNaviManagerFactory.getRoutePlanManager().routePlanInfo
                                    ?.routeTabInfos?.get(0)
                            if (bdRouteResult != null) {
                                val uc = RouteResult().apply {
                                    // Duration and distance come from the first route tab:
                                    // passTime is truncated to an Int and length is converted to a
                                    // Long.
                                    this.duration = bdRouteResult.passTime.toInt()
                                    this.distance = bdRouteResult.length.toLong()
                                    this.points = endPoints
                                }
                                callback?.onRouteSuccess(uc)
                            } else {
                                callback?.onRouteFail("算路成功,但是线路为空！")
                            }
                        } else {
                            callback?.onRouteFail("算路成功,但是线路为空！")
                        }
                    }
                    return
                }
                1003 -> callback?.onRouteFail("算路失败")
                1000 -> return
                else -> callback?.onRouteFail("算路失败")
            }
        }
    }

}
