package com.bralevex.library

import android.content.Context

/**
 * 屏幕尺寸转换
 */
object ScreenUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = DensityUtil.dp2px(context, dp)

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Int = DensityUtil.sp2px(context, sp)
}
