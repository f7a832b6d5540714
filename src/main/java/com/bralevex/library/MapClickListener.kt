package com.bralevex.library

import com.torsavio.library.map.entity.GeoPoint

/**
 * 地图点击监听
 */
interface MapClickListener {

    fun clickedPosition(position: GeoPoint)
}
