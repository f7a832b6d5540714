package com.bralevex.library.permission.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.bralevex.library.log.LogUtil

/**
 * 引导用户手动打开权限：应用详情页、定位开关设置页
 */
class ManuallyPermission {

    /**
     * 打开应用详情页设置权限
     */
    fun gotoPermission(context: Context?) {
        Companion.gotoAppDetailSettingIntent(context)
    }

    /**
     * 打开定位开关设置页
     * @return 是否打开成功
     */
    fun gotoLocationSetting(context: Context?): Boolean = Companion.gotoLocationSetting(context)

    companion object {

        fun gotoAppDetailSettingIntent(context: Context?): Boolean {
            context ?: return false
            return start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)))
        }

        fun gotoLocationSetting(context: Context?): Boolean {
            context ?: return false
            return start(context, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        private fun start(context: Context, intent: Intent): Boolean {
            return try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                true
            } catch (e: Exception) {
                LogUtil.e(e)
                false
            }
        }
    }
}
