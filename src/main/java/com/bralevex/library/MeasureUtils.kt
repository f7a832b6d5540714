package com.bralevex.library

/**
 * onMeasure 辅助
 */
object MeasureUtils {

    /** AT_MOST 模式下：期望尺寸不超过父容器给的尺寸 */
    fun resolveSize(desiredSize: Int, specSize: Int): Int = minOf(desiredSize, specSize)
}
