package com.bralevex.library

import android.content.Context

/**
 * 尺寸转换：dp、sp与px
 */
object DensityUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2pxF(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToFloat(context: Context, dp: Float): Float = dp2pxF(context, dp)

    @JvmStatic
    fun px2dp(context: Context, px: Float): Float = px / context.resources.displayMetrics.density

    @JvmStatic
    fun px2dp(context: Context, px: Int): Float = px2dp(context, px.toFloat())

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Int = (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    @JvmStatic
    fun spToPx(context: Context, sp: Float): Int = sp2px(context, sp)
}
