package com.torsavio.library.map.entity

/**
 * 算路结果
 * @props start 起点
 * @props end 终点
 * @props points 路线点
 * @props distance 距离（米）
 * @props duration 预计耗时（秒）
 * @props time 预计耗时（热力区域，分钟）
 * @props level 热力等级
 */
class RouteResult {
    var start: GeoPoint? = null
    var end: GeoPoint? = null
    var points: List<GeoPoint>? = null
    var distance: Long = 0
    var duration: Int = 0
    val time: Int get() = duration / 60
    var level: Int = 0
}
