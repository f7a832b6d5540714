package com.bralevex.library

import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 自定义 View 绘制时用到的尺寸与颜色工具
 */
object ViewUtils {

    /** dp 转 px */
    @JvmStatic
    fun dp2px(view: View, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.resources.displayMetrics)

    /** sp 转 px */
    @JvmStatic
    fun sp2px(view: View, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, view.resources.displayMetrics)

    /** 取颜色值 */
    @JvmStatic
    fun getColor(view: View, @ColorRes colorRes: Int): Int = ContextCompat.getColor(view.context, colorRes)

    /** 屏幕宽度（px） */
    @JvmStatic
    fun getScreenWidth(view: View): Float = view.resources.displayMetrics.widthPixels.toFloat()
}
