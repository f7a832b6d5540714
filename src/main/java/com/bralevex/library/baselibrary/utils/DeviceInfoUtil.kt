package com.bralevex.library.baselibrary.utils

import android.os.Build
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager

/**
 * 设备和应用的基础信息，写在崩溃日志的开头
 */
object DeviceInfoUtil {

    /**
     * 获取基础信息
     * @param transform 对每一行信息的处理
     */
    fun getBaseInfo(transform: (String) -> String): String {
        val lines = listOf(
            "brand=${Build.BRAND}",
            "model=${Build.MODEL}",
            "release=${Build.VERSION.RELEASE}",
            "sdk=${Build.VERSION.SDK_INT}",
            "appVersion=${BuildInfoCacheModel.instance.appVersionByBugly}",
            "brandName=${BuildInfoCacheModel.instance.brandNameByBugly}",
            "baseUrl=${EnvConfigManager.baseUrl}"
        )
        val sb = StringBuilder()
        for (line in lines) {
            sb.append(transform(line)).append("\n")
        }
        return sb.toString()
    }
}
