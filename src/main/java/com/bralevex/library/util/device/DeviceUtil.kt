/*
 * Reads identifiers through static companion functions. It takes a device id from the
 * secure-settings ANDROID_ID, falling back to Build.SERIAL. It also reads the app's own version
 * code and name from its package info.
 */
package com.bralevex.library.util.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.bralevex.library.log.LogUtil

class DeviceUtil {

    companion object {

        @SuppressLint("HardwareIds")
        fun getDeviceId(context: Context): String {
            var deviceId: String
            // Any Throwable from the settings read is logged and treated as an empty id.
            deviceId = try {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Throwable) {
                LogUtil.e(e)
                ""
            }
            // Both a null and an empty ANDROID_ID fall back to Build.SERIAL.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Build.SERIAL
            }
            return deviceId
        }

        fun getVersionCode(context: Context): Int {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        }

        fun getVersionName(context: Context): String {
            // versionName can be null in package info, so an empty string is returned instead.
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        }

    }

}
