package com.bralevex.library

import android.content.Context
import android.os.Build
import android.provider.Settings

object OverlayPermissionUtils {

    /**
     * 是否有悬浮窗权限
     */
    fun canDrawOverlays(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else {
            true
        }
    }
}
