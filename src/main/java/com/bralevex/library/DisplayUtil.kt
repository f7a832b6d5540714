package com.bralevex.library

import android.content.Context

/**
 * 屏幕显示参数
 */
object DisplayUtil {

    /**
     * 屏幕密度
     */
    @JvmStatic
    fun getScreenDensity(context: Context): Float = context.resources.displayMetrics.density
}
