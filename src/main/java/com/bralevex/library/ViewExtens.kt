package com.bralevex.library

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * View/Context 的尺寸与颜色扩展（活动模块的进度条、奖励视图使用）
 */

/** dp 转 px */
fun View.dp(dp: Float): Float = dp * resources.displayMetrics.density

/** dp 转 px */
fun View.dp2px(dp: Float): Float = dp * resources.displayMetrics.density

/** dp 转 px */
fun View.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

/** dp 转 px（四舍五入取整） */
fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/** dp 转 px */
fun Context.dpToPxF(dp: Float): Float = dp * resources.displayMetrics.density

/** 取颜色值 */
fun View.color(@ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/** 取颜色值 */
fun View.getColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
