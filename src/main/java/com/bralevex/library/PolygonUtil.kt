package com.bralevex.library

import com.torsavio.library.map.entity.GeoPoint

/**
 * 多边形工具
 */
object PolygonUtil {

    /**
     * 点是否在多边形内（射线法）
     */
    @JvmStatic
    fun isPointInPolygon(points: List<GeoPoint>?, point: GeoPoint): Boolean {
        if (points == null || points.size < 3) {
            return false
        }
        var inside = false
        var j = points.size - 1
        for (i in points.indices) {
            val pi = points[i]
            val pj = points[j]
            if ((pi.latitude > point.latitude) != (pj.latitude > point.latitude)
                && point.longitude < (pj.longitude - pi.longitude) * (point.latitude - pi.latitude) /
                (pj.latitude - pi.latitude) + pi.longitude
            ) {
                inside = !inside
            }
            j = i
        }
        return inside
    }
}
