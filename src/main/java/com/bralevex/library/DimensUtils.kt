package com.bralevex.library

import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 尺寸、颜色换算（以 View 所在的 Context 为准）
 */
object DimensUtils {

    /** dp 转 px */
    fun dp(view: View, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.resources.displayMetrics)

    /** 屏幕宽度（px） */
    fun screenWidth(view: View): Int = view.resources.displayMetrics.widthPixels

    /** 颜色资源转颜色值 */
    fun color(view: View, @ColorRes colorRes: Int): Int = ContextCompat.getColor(view.context, colorRes)
}
