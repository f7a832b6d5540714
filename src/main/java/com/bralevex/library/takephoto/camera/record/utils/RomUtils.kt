package com.bralevex.library.takephoto.camera.record.utils

import android.os.Build

/**
 * 手机系统（ROM）判断，不同系统打开相册选视频的方式不同
 */
object RomUtils {

    /**
     * 小米MIUI
     */
    @JvmStatic
    fun isMiui(): Boolean {
        return Build.MANUFACTURER.equals("Xiaomi", true) || !getProp("ro.miui.ui.version.name").isNullOrEmpty()
    }

    /**
     * 华为EMUI
     */
    @JvmStatic
    fun isEmui(): Boolean {
        return Build.MANUFACTURER.equals("HUAWEI", true) || !getProp("ro.build.version.emui").isNullOrEmpty()
    }

    private fun getProp(name: String): String? {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java).invoke(null, name) as? String
        } catch (e: Exception) {
            null
        }
    }
}
