package com.bralevex.library.location.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.bralevex.library.location.common.util.LocationUtil

/**
 * 定位前的检查：0 可以定位，-1 GPS 未打开，-2 定位权限未授予
 */
class PermissionManager private constructor() {

    companion object {
        private val INSTANCE: PermissionManager by lazy { PermissionManager() }

        fun getInstance(): PermissionManager = INSTANCE
    }

    fun requestPermission(context: Context, needForeground: Boolean, resultBuilder: ResultBuilder.() -> Unit) {
        val builder = ResultBuilder().apply(resultBuilder)
        val code = when {
            !LocationUtil.gpsIsOpen(context) -> -1
            !isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    && !isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) -> -2
            // 前台服务定位需要前台服务权限（Android 9 起）
            needForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && !isGranted(context, Manifest.permission.FOREGROUND_SERVICE) -> -2
            else -> 0
        }
        builder.mResultAction?.invoke(code)
    }

    private fun isGranted(context: Context, permission: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    class ResultBuilder {
        internal var mResultAction: ((code: Int) -> Unit)? = null

        fun onResult(action: (code: Int) -> Unit) {
            mResultAction = action
        }
    }
}
