package com.bralevex.library

import android.graphics.Bitmap
import android.view.View
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.library.map.entity.PolygonOption
import com.torsavio.library.map.entity.TripInfo

/**
 * 地图控制器：地图的创建、生命周期、视野移动，覆盖物交给 overlayManager
 */
abstract class MapController : MapViewDelegate {

    protected var overlayManager: MapOverlayManager? = null

    protected var mOnMapLoadedCallback: MapLoadedCallback? = null

    private var mPositionChangeListener: PositionChangeListener? = null

    private var mMapClickListener: MapClickListener? = null

    val logger: Logger2? by lazy { buildLogger() }

    abstract fun buildMap(): Any

    abstract fun buildLogger(): Logger2

    abstract fun initMapView(position: GeoPoint? = null)

    abstract fun clearMap()

    abstract fun moveMapToLocation(position: GeoPoint, animate: Boolean = false)

    /**
     * 创建地图并加到容器中
     */
    fun initMap() {
        initMapView(null)
    }

    fun attach() {
        initMapView(null)
    }

    fun registerMapLoadedCallback(callback: MapLoadedCallback?) {
        mOnMapLoadedCallback = callback
    }

    fun setOnMapPositionChangeListener(listener: PositionChangeListener?) {
        mPositionChangeListener = listener
    }

    fun requirePositionChangeListener(): PositionChangeListener? = mPositionChangeListener

    fun setOnMapClickedListener(listener: MapClickListener?) {
        mMapClickListener = listener
    }

    fun requireMapClickedListener(): MapClickListener? = mMapClickListener

    /**
     * 移动地图中心（带动画）
     */
    fun moveToCenter(position: GeoPoint) {
        moveMapToLocation(position, true)
    }

    /**
     * 移动地图中心
     */
    fun centerOn(position: GeoPoint) {
        moveMapToLocation(position, false)
    }

    override fun onStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onDestroy() {}

    //region 覆盖物

    fun addMarkerFromAssets(latlon: GeoPoint, path: String): String? = overlayManager?.addMarkerFromAssets(latlon, path)

    fun addMarkerFromBitmap(latlon: GeoPoint, bitmap: Bitmap): String? = overlayManager?.addMarkerFromBitmap(latlon, bitmap)

    fun addMarkerFromResource(latlon: GeoPoint, resId: Int): String? = overlayManager?.addMarkerFromResource(latlon, resId)

    fun addMarkerFromView(latlon: GeoPoint, view: View, align: Int?): String? =
        overlayManager?.addMarkerFromView(latlon, view, align)

    fun addPolygon(option: PolygonOption): String? = overlayManager?.addPolygon(option)

    fun addPolyline(info: TripInfo): String? = overlayManager?.addPolyline(info)

    fun clearAllOverlay() {
        overlayManager?.clearAllOverlay()
    }

    fun removeAllMarker() {
        overlayManager?.removeAllMarker()
    }

    fun removeAllPolygon() {
        overlayManager?.removeAllPolygon()
    }

    fun removeAllPolyline() {
        overlayManager?.removeAllPolyline()
    }

    fun removeMarker(id: String) {
        overlayManager?.removeMarker(id)
    }

    fun removePolygon(id: String) {
        overlayManager?.removePolygon(id)
    }

    fun removePolyline(id: String) {
        overlayManager?.removePolyline(id)
    }

    fun setMarkerAnchor(id: String, x: Float, y: Float) {
        overlayManager?.setMarkerAnchor(id, x, y)
    }

    fun setMarkerVisible(id: String, visible: Boolean) {
        overlayManager?.setMarkerVisible(id, visible)
    }

    fun updatePolygon(id: String, newOption: PolygonOption) {
        overlayManager?.updatePolygon(id, newOption)
    }

    //endregion
}
