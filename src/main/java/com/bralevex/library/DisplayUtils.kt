package com.bralevex.library

import android.util.TypedValue
import android.view.View

/**
 * 显示尺寸换算（以 View 所在的 Context 为准）
 */
object DisplayUtils {

    /** sp 转 px */
    fun spToPx(view: View, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, view.resources.displayMetrics)
}
