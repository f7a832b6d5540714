package com.bralevex.library

import android.content.Context

/**
 * 热力等级对应的订单描述
 */
object HeatTextFormatter {

    /**
     * @param level 热力等级
     */
    @JvmStatic
    fun format(context: Context, level: Int): String {
        return when {
            level >= 4 -> "该区域订单需求旺盛，前往可更快接单"
            level >= 2 -> "该区域订单较多，可前往接单"
            level == 1 -> "该区域有少量订单需求"
            else -> "该区域暂无订单热力"
        }
    }
}
