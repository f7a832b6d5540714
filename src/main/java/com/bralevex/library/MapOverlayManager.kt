package com.bralevex.library

import android.graphics.Bitmap
import android.view.View
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.library.map.entity.PolygonOption
import com.torsavio.library.map.entity.TripInfo

/**
 * 地图覆盖物（marker、多边形、折线）的管理，添加后返回覆盖物 id
 */
interface MapOverlayManager {
    fun addMarkerFromAssets(latlon: GeoPoint, path: String): String

    fun addMarkerFromBitmap(latlon: GeoPoint, bitmap: Bitmap): String

    fun addMarkerFromResource(latlon: GeoPoint, resId: Int): String

    fun addMarkerFromView(latlon: GeoPoint, view: View, align: Int?): String

    fun addPolygon(option: PolygonOption): String

    fun addPolyline(info: TripInfo): String?

    fun clearAllOverlay()

    fun removeAllMarker()

    fun removeAllPolygon()

    fun removeAllPolyline()

    fun removeMarker(id: String)

    fun removePolygon(id: String)

    fun removePolyline(id: String)

    fun setMarkerAnchor(id: String, x: Float, y: Float)

    fun setMarkerVisible(id: String, visible: Boolean)

    fun updatePolygon(id: String, newOption: PolygonOption)
}
