package com.torsavio.library.map.entity

/**
 * 多边形参数，颜色与线宽为 -1 时表示不设置
 * @props points 顶点
 * @props fillColor 填充色
 * @props strokeColor 描边色
 * @props strokeWidth 描边宽度
 * @props color 颜色（热力区域）
 */
class PolygonOption {
    var points: List<GeoPoint>? = null
    var fillColor: Int = -1
    var strokeColor: Int = -1
    var strokeWidth: Float = -1.0f
    var color: Int = -1

    fun points(points: List<GeoPoint>?): PolygonOption {
        this.points = points
        return this
    }

    fun fillColor(color: Int): PolygonOption {
        this.fillColor = color
        return this
    }

    fun strokeColor(color: Int): PolygonOption {
        this.strokeColor = color
        return this
    }

    fun strokeWidth(width: Int): PolygonOption {
        this.strokeWidth = width.toFloat()
        return this
    }
}
