package com.bralevex.library

import android.app.Activity

/**
 * 状态栏样式
 */
object StatusBarHelper {

    /**
     * 透明状态栏
     * @param dark 状态栏背景是否为暗色（暗色时使用浅色图标）
     */
    fun setStatusBarStyle(activity: Activity, dark: Boolean) {
        SystemBarColorHelper.setBarColor(activity, dark, dark)
    }
}
