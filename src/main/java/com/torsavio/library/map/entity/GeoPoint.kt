package com.torsavio.library.map.entity

/**
 * 经纬度坐标
 * @props latitude 纬度
 * @props longitude 经度
 */
data class GeoPoint(
    val latitude: Double,
    val longitude: Double
) {
    /**
     * 坐标是否无效（0,0 或超出范围）
     */
    fun isInvalid(): Boolean {
        return (latitude == 0.0 && longitude == 0.0)
                || latitude < -90 || latitude > 90
                || longitude < -180 || longitude > 180
    }
}
