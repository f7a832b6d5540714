package com.bralevex.library

import com.torsavio.library.map.entity.GeoPoint

/**
 * 路线的起点和终点
 */
data class RouteEndpoints(val start: GeoPoint, val end: GeoPoint)
