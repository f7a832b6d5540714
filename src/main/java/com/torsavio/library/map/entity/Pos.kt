package com.torsavio.library.map.entity

/**
 * 地图移动方向
 */
enum class Pos {
    LEFT, TOP, RIGHT, BOTTOM
}
