package com.bralevex.library

import com.torsavio.library.map.entity.GeoPoint

/**
 * 一块热力区域：多边形顶点和热力等级（等级越高订单越多）
 */
class HeatOverlayArea {

    /**
     * 多边形顶点
     */
    var points: MutableList<GeoPoint>? = mutableListOf()

    /**
     * 热力等级
     */
    var heatLevel: Int = 0

    /**
     * 有热力等级的区域才绘制
     */
    val isValid: Boolean
        get() = heatLevel > 0

    /**
     * 区域的填充颜色，等级越高颜色越深
     */
    val color: Int
        get() = when {
            heatLevel >= 5 -> 0x99FF3B30.toInt()
            heatLevel == 4 -> 0x80FF5A36.toInt()
            heatLevel == 3 -> 0x66FF8A3D.toInt()
            heatLevel == 2 -> 0x4DFFB347.toInt()
            else -> 0x33FFD25A
        }
}
