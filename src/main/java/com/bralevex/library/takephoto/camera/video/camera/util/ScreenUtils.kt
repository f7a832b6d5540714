package com.bralevex.library.takephoto.camera.video.camera.util

import android.content.Context

/**
 * 屏幕尺寸
 */
object ScreenUtils {

    /**
     * 屏幕宽度（像素）
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * 屏幕高度（像素）
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
