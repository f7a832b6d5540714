package com.torsavio.library.map.entity

/**
 * @props list 轨迹边界
 * @props width 线宽
 * @props color 颜色集
 */
data class TripInfo(
    val list: List<GeoPoint>,
    val width: Double,
    val color: List<Int>
) {
    companion object
}
