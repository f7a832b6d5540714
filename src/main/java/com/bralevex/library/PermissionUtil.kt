package com.bralevex.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.bralevex.library.log.LogUtil

/**
 * 悬浮窗权限
 */
object PermissionUtil {

    interface Callback {
        fun onGranted() {}
        fun onDenied() {}
    }

    /**
     * 是否有悬浮窗权限
     */
    fun hasPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        return Settings.canDrawOverlays(context)
    }

    /**
     * 去设置页授予悬浮窗权限
     */
    fun requestPermission(activity: Activity, callback: Callback) {
        if (hasPermission(activity)) {
            callback.onGranted()
            return
        }
        try {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.packageName)
            )
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e(e)
            callback.onDenied()
        }
    }
}
