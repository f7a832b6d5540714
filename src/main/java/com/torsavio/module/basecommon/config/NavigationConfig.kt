/*
 * Holds one shared, mutable set of start and end names and coordinates for navigation, each null
 * until assigned.
 */
package com.torsavio.module.basecommon.config

/**
 * As an object, it gives every caller the same values; mode starts as Coordinate.GCJ02.
 */
object NavigationConfig {
    //起点名称
    var startPoiName: String? = null

    //终点名称
    var endPoiName: String? = null

    //起点纬度
    var startLat: Double? = null

    //起点经度
    var startLon: Double? = null

    //终点纬度
    var endLat: Double? = null

    //终点经度
    var endLon: Double? = null

    //坐标系模式
    var mode = Coordinate.GCJ02
}
