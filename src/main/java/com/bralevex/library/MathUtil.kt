package com.bralevex.library

import kotlin.math.abs

/**
 * 数值计算
 */
object MathUtil {

    /**
     * 两个数的差（绝对值）
     */
    @JvmStatic
    fun diff(a: Float, b: Float): Float = abs(a - b)
}
