package com.bralevex.library

import android.content.Context

/**
 * 悬浮窗权限检查
 */
object OverlayPermissionHelper {

    fun hasPermission(context: Context): Boolean {
        return PermissionUtil.hasPermission(context)
    }
}
