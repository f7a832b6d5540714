/*
 * Wraps a Baidu MapView behind the shared MapController API. initMapView builds the view, wires
 * listeners, adds it to the root view and optionally centres it. Camera moves and taps are
 * forwarded as GeoPoint or Position values to listeners supplied by the base class, and lifecycle
 * calls go to both the MapView and the navigation SDK's map manager. Route planning runs through
 * the navigation SDK, which answers with a message to MH on the main looper; MH turns the first
 * route's points, time and length into a RouteResult. mBaiduMap is set only in initMapSetting, so
 * the other map methods need initMapView to have run first.
 */
package com.bralevex.library.baidu

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.library.map.entity.Pos
import com.torsavio.library.map.entity.Position
import com.torsavio.library.map.entity.RouteResult
import com.bralevex.library.CollectionUtil
import com.bralevex.library.Converter
import com.bralevex.library.LibConfig
import com.bralevex.library.Logger2
import com.bralevex.library.MapController
import com.bralevex.library.RouteCallback
import com.bralevex.library.baidu.map.BdMarkerFactory
import com.bralevex.library.baidu.map.BdOverlayManager
import java.util.ArrayList

class BdMapController(private val mCtx: FragmentActivity, private val mRootView: ViewGroup?) :
    MapController() {

    private var mMapView: MapView? = null
    private var mBaiduMap: BaiduMap? = null

    /**
     * Runs on the main looper, so RouteCallback methods are called on the UI thread. Code 1000 is
     * ignored, 1002 is the success path, and every other code is reported as a failure.
     */
    class MH(private val callback: RouteCallback?) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1000 -> {
                }

                1002 -> {
                    // 成功
                    val routePlanInfo =
                        BaiduNaviManagerFactory.getRoutePlanManager().routePlanInfo
                    if (null == routePlanInfo) {
                        callback?.onRouteFail("算路失败")
                        return
                    }
                    // Only the first route is used. Its points arrive as a list of coordinate
                    // lists.
                    val latLngies =
                        BaiduNaviManagerFactory.getRoutePlanManager().routePlanInfo?.routeInfoLatLngLists?.get(
                            0
                        )
                    if (null == latLngies || latLngies.isEmpty()) {
                        callback?.onRouteFail("算路失败")
                        return
                    }
                    // Each inner list is converted and the results are joined in order, so inner
                    // lists of 3 and 2 points give 5 GeoPoints. A null conversion adds nothing
                    // because of orEmpty.
                    val allPoints = latLngies.flatMap {
                        CollectionUtil.convertList(it, object : Converter<LatLng, GeoPoint> {
                            override fun convert(from: LatLng): GeoPoint {
                                return GeoPoint(from.latitude, from.longitude)
                            }
                        })?.toList().orEmpty()
                    }

                    // Index 0 matches the route whose points were taken above, so the time, length
                    // and points describe the same route.
                    val routeTabInfo =
                        BaiduNaviManagerFactory.getRoutePlanManager().routePlanInfo?.routeTabInfos?.get(
                            0
                        )
                    if (null == routeTabInfo) {
                        callback?.onRouteFail("算路失败")
                        return
                    }
                    val result = RouteResult()
                    // The SDK values are truncated to whole numbers, so a fractional part is
                    // dropped rather than rounded.
                    result.duration = routeTabInfo.passTime.toInt()
                    result.distance = routeTabInfo.length.toLong()
                    result.points = allPoints
                    callback?.onRouteSuccess(result)
                }

                else -> {
                    callback?.onRouteFail("算路失败")
                }
            }
        }
    }


    override fun initMapView(position: GeoPoint?) {

        // The cast assumes buildMap returns a MapView; an override returning anything else throws
        // here.
        mMapView = buildMap() as MapView
        // Settings are applied before the view is attached. The optional move comes last because
        // moveMapToLocation goes through mBaiduMap, which initMapSetting assigns.
        initMapSetting()
        mRootView?.addView(mMapView)
        position?.let {
            moveMapToLocation(it)
        }
    }

    private fun initMapSetting() {
        mMapView?.showZoomControls(false)
        mMapView?.showScaleControl(false)
        mBaiduMap = mMapView?.map
        mBaiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus?) {
            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
            }

            override fun onMapStatusChange(status: MapStatus?) {
            }

            // Only the end of a camera change is reported. The final centre and rotation are sent
            // once per gesture or animation, not for every frame.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                status ?: return
                requirePositionChangeListener()?.onPositionChanged(
                    Position(
                        GeoPoint(
                            status.target.latitude,
                            status.target.longitude
                        ), status.rotate
                    )
                )
            }

        })

        mBaiduMap?.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(point: LatLng) {
                requireMapClickedListener()?.clickedPosition(
                    GeoPoint(
                        point.latitude,
                        point.longitude
                    )
                )
            }

            override fun onMapPoiClick(poi: MapPoi?) {
            }
        })


        // The overlay manager needs a non-null map, which the line above has just obtained from
        // the new view.
        overlayManager = BdOverlayManager(mCtx, mBaiduMap!!, BdMarkerFactory())
        // With rotation gestures off, the rotate value sent on status changes only changes through
        // code.
        mBaiduMap?.uiSettings?.isRotateGesturesEnabled = false
        mBaiduMap?.setOnMapLoadedCallback(object : BaiduMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                mOnMapLoadedCallback?.onMapLoaded()
            }

        })
    }

    override fun onStart() {
    }

    override fun onPause() {
        BaiduNaviManagerFactory.getMapManager().onPause()
        mMapView?.onPause()
    }

    override fun onResume() {
        BaiduNaviManagerFactory.getMapManager().onResume()
        mMapView?.onResume()
    }

    override fun onStop() {

    }

    /**
     * The view is detached from the navigation map manager before the map is cleared and the
     * MapView is destroyed.
     */
    override fun onDestroy() {
        BaiduNaviManagerFactory.getMapManager().detach(mRootView)
        mBaiduMap?.clear()
        mMapView?.onDestroy()
    }

    /**
     * This always returns 0.
     */
    fun getNavStatus(): Int? {
        return 0
    }

    fun setTrafficEnabled(enable: Boolean) {
        mBaiduMap?.setTrafficEnabled(enable)
    }

    fun scaleToBestMapView(points: List<GeoPoint>) {
        // An empty Rect means no padding is taken off the visible area.
        scaleToBestMapView(points, Rect(0, 0, 0, 0))
    }

    fun scaleToBestMapView(points: List<GeoPoint>, bounds: Rect) {
        val pts = CollectionUtil.convertList(points, object : Converter<GeoPoint, LatLng> {
            override fun convert(from: GeoPoint): LatLng {
                return LatLng(from.latitude, from.longitude)
            }
        })
        // The bounds cover every given point.
        val latLngBounds = LatLngBounds.Builder().include(pts).build()
        // visible map size minus the requested padding
        val winRound = mBaiduMap!!.mapStatus.winRound
        // For example, a winRound of 1080 by 1920 with bounds left 40, right 40, top 100 and
        // bottom 200 gives a fit area of 1000 by 1620.
        val width = winRound.right - winRound.left - (bounds.left + bounds.right)
        val height = winRound.bottom - winRound.top - (bounds.top + bounds.bottom)
        // This needs initMapView to have run, since the winRound read above uses mBaiduMap!!.
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds, width, height))
    }

    /**
     * A null Rect, or any missing side, is treated as 0 padding.
     */
    fun setNavStatusPadding(bounds: Rect?) {
        mBaiduMap?.setViewPadding(
            bounds?.left ?: 0,
            bounds?.top ?: 0,
            bounds?.right ?: 0,
            bounds?.bottom ?: 0
        )
    }

    override fun buildMap(): Any {
        return MapView(mCtx)
    }

    override fun buildLogger(): Logger2 {
        return LibConfig.createLogger("BdMapController")
    }

    override fun clearMap() {
        mBaiduMap?.clear()
    }

    /**
     * The zoom is always reset to 16, whatever the current zoom is.
     */
    override fun moveMapToLocation(position: GeoPoint, animate: Boolean) {
        MapStatus.Builder().target(
            LatLng(
                position.latitude,
                position.longitude
            )
        ).zoom(16f).build().let {
            val update = MapStatusUpdateFactory.newMapStatus(it)
            if (animate) {
                mBaiduMap?.animateMapStatus(update)
            } else {
                mBaiduMap?.setMapStatus(update)
            }
        }
    }


    fun moveMapView(distance: Float, pos: Pos) {
    }

    fun zoomMapViewTo(size: Float) {
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.zoomTo(size))
    }

    fun zoomOutMapView() {
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.zoomOut())
    }

    fun zoomInMapView() {
        mBaiduMap?.setMapStatus(MapStatusUpdateFactory.zoomIn())
    }


    /**
     * BdTransformer.transformerNode takes longitude first. The start node must come before the end
     * node in the list.
     */
    fun calculateRoute(start: GeoPoint, end: GeoPoint, callback: RouteCallback?) {
        val list = ArrayList<BNRoutePlanNode>()
        list.add(BdTransformer.transformerNode(start.longitude, start.latitude))
        list.add(BdTransformer.transformerNode(end.longitude, end.latitude))
        val bundle = Bundle()
        bundle.putInt("calc_route_vehicle_type", 1)
        // The result arrives later as a message to a new MH built for this callback. If the
        // callback is null, the outcome is dropped.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, 1, bundle, MH(callback))
    }
}
