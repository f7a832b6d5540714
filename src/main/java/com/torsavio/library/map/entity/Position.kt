package com.torsavio.library.map.entity

/**
 * 定位信息
 * @props position 定位点
 * @props bearing 方向
 */
data class Position(
    val position: GeoPoint,
    val bearing: Float
)
