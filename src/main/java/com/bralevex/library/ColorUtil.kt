package com.bralevex.library

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 颜色工具
 */
object ColorUtil {

    /** 按 View 所在的 Context 取颜色值 */
    @JvmStatic
    fun getColor(view: View, @ColorRes colorRes: Int): Int = ContextCompat.getColor(view.context, colorRes)
}
