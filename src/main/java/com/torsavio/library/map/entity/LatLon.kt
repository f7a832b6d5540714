package com.torsavio.library.map.entity

/**
 * 经纬度
 * @props latitude 纬度
 * @props longitude 经度
 */
data class LatLon(
    val latitude: Double,
    val longitude: Double
)
