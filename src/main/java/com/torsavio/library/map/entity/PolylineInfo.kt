package com.torsavio.library.map.entity

/**
 * 折线信息，与轨迹信息相同：点集、线宽、颜色集
 */
typealias PolylineInfo = TripInfo
