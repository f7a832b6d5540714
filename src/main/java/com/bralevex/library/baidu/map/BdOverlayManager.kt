/*
 * Wraps a BaiduMap so callers can add, change and remove markers, polygons and polylines through
 * string keys. Each add call builds Baidu options from the library's GeoPoint data and adds the
 * overlay to the map. It then stores the overlay in a concurrent map keyed by the overlay's
 * toString() and returns that key. Later remove, update, anchor and visibility calls look the
 * overlay up by that key. All four marker entry points turn their source into a BitmapDescriptor
 * via markerFactory and funnel into addMarker, which keeps the descriptor so removal can recycle
 * it.
 */
package com.bralevex.library.baidu.map

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.Polygon
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.model.LatLng
import com.torsavio.library.map.entity.TripInfo
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.library.map.entity.PolygonOption
import com.bralevex.library.baidu.BdTransformer
import com.bralevex.library.baidu.entity.MarkerKV
import com.bralevex.library.CollectionUtil
import com.bralevex.library.LibConfig
import com.bralevex.library.MapOverlayManager
import com.bralevex.library.MarkerDescriptorFactory
import com.bralevex.library.Logger2
import com.bralevex.library.Converter
import java.util.concurrent.ConcurrentHashMap

class BdOverlayManager(
    private val ctx: Context,
    private val baiduMap: BaiduMap,
    private val markerFactory: MarkerDescriptorFactory<BitmapDescriptor>
) : MapOverlayManager {

    private fun addMarker(
        pos: GeoPoint,
        descriptor: BitmapDescriptor
    ): String {
        // New markers sit at zIndex 9, ignore clicks and can be dragged.
        val markerOption = MarkerOptions().position(BdTransformer.transformerNode(pos))
            .icon(descriptor)
            .zIndex(9).clickable(false).draggable(true)
        val overlay = baiduMap.addOverlay(markerOption)
        // The cast expects addOverlay to return a Marker for MarkerOptions; any other result
        // throws ClassCastException.
        val marker = overlay as Marker
        // A later overlay whose toString() matched this key would overwrite the cached entry.
        val key = marker.toString()
        mMarkerCache[key] = MarkerKV(marker, descriptor)
        return key
    }

    override fun addMarkerFromAssets(
        latlon: GeoPoint,
        path: String
    ): String {
        val bitmap = markerFactory.fromAsset(ctx, path)
        return addMarker(latlon, bitmap)
    }

    override fun addMarkerFromBitmap(
        latlon: GeoPoint,
        bitmap: Bitmap
    ): String {
        val descriptor = markerFactory.fromBitMap(bitmap)
        return addMarker(latlon, descriptor)
    }

    override fun addMarkerFromResource(
        latlon: GeoPoint,
        resId: Int
    ): String {
        val descriptor = markerFactory.fromResource(ctx, resId)
        return addMarker(latlon, descriptor)
    }

    override fun addMarkerFromView(
        latlon: GeoPoint,
        view: View,
        align: Int?
    ): String {
        val descriptor = markerFactory.fromView(view)
        return addMarker(latlon, descriptor)
    }

    override fun addPolygon(option: PolygonOption): String {
        val polygon = baiduMap.addOverlay(
            PolygonOptions()
                .points(CollectionUtil.convert(option.points, object : Converter<GeoPoint, LatLng> {
                    // Points are copied into LatLng field by field here, whereas markers pass
                    // through BdTransformer.transformerNode.
                    override fun convert(from: GeoPoint): LatLng = LatLng(from.latitude, from.longitude)
                }))
                .stroke(Stroke(option.strokeWidth.toInt(), option.strokeColor))
                .fillColor(option.fillColor)
        ) as Polygon
        // Polygons are cached as plain Overlay, so updatePolygon casts back to Polygon before
        // editing.
        val key = polygon.toString()
        mPolyGonCache[key] = polygon
        return key
    }

    /**
     * The result is null when addOverlay returns null; in that case nothing is cached.
     */
    override fun addPolyline(info: TripInfo): String? {
        val overlay = baiduMap.addOverlay(
            PolylineOptions()
                .width(info.width.toInt())
                .points(CollectionUtil.convert(info.list, object : Converter<GeoPoint, LatLng> {
                    override fun convert(from: GeoPoint): LatLng = LatLng(from.latitude, from.longitude)
                }))
                .colorsValues(info.color)
        ) as Polyline?
        return overlay?.also {
            // The cache key is the same toString() value that the method returns.
            mPolylineCache[it.toString()] = it
        }?.toString()
    }

    /**
     * Each removal pass removes overlays from the map and then empties its own cache, so keys from
     * earlier add calls stop matching.
     */
    override fun clearAllOverlay() {
        removeAllMarker()
        removeAllPolygon()
        removeAllPolyline()
    }

    /**
     * A new logger is created on every call rather than kept in a field.
     */
    fun getLogger(): Logger2 = LibConfig.createLogger("BdOverlayManager")

    override fun removeAllMarker() {
        // Each marker leaves the map before its descriptor is recycled, and the cache is cleared
        // only after the loop.
        mMarkerCache.forEach {
            it.value?.marker?.remove()
            it.value?.descriptor?.recycle()
        }
        mMarkerCache.clear()
    }

    override fun removeAllPolygon() {
        mPolyGonCache.forEach {
            it.value?.remove()
        }
        mPolyGonCache.clear()
    }

    override fun removeAllPolyline() {
        mPolylineCache.forEach {
            it.value?.remove()
        }
        mPolylineCache.clear()
    }

    /**
     * An unknown id does nothing, since every step goes through a null-safe lookup.
     */
    override fun removeMarker(id: String) {
        mMarkerCache[id]?.marker?.remove()
        mMarkerCache[id]?.descriptor?.recycle()
        mMarkerCache.remove(id)
    }

    override fun removePolygon(id: String) {
        mPolyGonCache[id]?.remove()
        mPolyGonCache.remove(id)
    }

    override fun removePolyline(id: String) {
        mPolylineCache[id]?.remove()
        mPolylineCache.remove(id)
    }

    override fun setMarkerAnchor(
        id: String,
        x: Float,
        y: Float
    ) {
        // The anchor values go unchanged to the Baidu marker; unknown ids are ignored.
        mMarkerCache[id]?.marker?.setAnchor(x, y)
    }

    override fun setMarkerVisible(
        id: String,
        visible: Boolean
    ) {
        mMarkerCache[id]?.marker?.isVisible = visible
    }

    override fun updatePolygon(
        id: String,
        newOption: PolygonOption
    ) {
        // Returns silently if the id is unknown or the cached overlay is not a Polygon.
        val polygon = mPolyGonCache[id] as? Polygon ?: return
        if (null != newOption.points) {
            polygon.points = CollectionUtil.convert(newOption.points, object : Converter<GeoPoint, LatLng> {
                override fun convert(from: GeoPoint): LatLng = LatLng(from.latitude, from.longitude)
            })
        }
        // A value of -1 means "keep the current value", so a fillColor of -1 leaves the fill as it
        // was.
        if (newOption.fillColor != -1) polygon.fillColor = newOption.fillColor
        // The stroke is replaced only when both color and width are given; the width is truncated,
        // so 2.7f becomes 2.
        if (newOption.strokeColor != -1 && newOption.strokeWidth != -1.0f) {
            polygon.stroke = Stroke(newOption.strokeWidth.toInt(), newOption.strokeColor)
        }
    }

    /**
     * Thread-safe maps let add and remove calls run from different threads without corrupting the
     * caches.
     */
    private val mMarkerCache = ConcurrentHashMap<String, MarkerKV>()
    private val mPolylineCache = ConcurrentHashMap<String, Polyline>()
    private val mPolyGonCache = ConcurrentHashMap<String, Overlay>()
}
