package com.bralevex.library

import com.torsavio.library.map.entity.Position

/**
 * 地图视野（中心点）变化监听
 */
interface PositionChangeListener {

    fun onPositionChanged(position: Position)
}
