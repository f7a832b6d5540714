/*
 * Lazily created singleton that caches the application's manifest meta-data as strings.
 * initBuildInfo(context) reads the meta-data bundle through PackageManager, turns each value into
 * text and hands the map to initBuildInfo(config), which merges it into the cache, so a repeated
 * key overwrites the earlier value. The getters return a placeholder or an empty string for
 * missing keys, so reads made before initialisation still give a non-null String.
 */
package com.bralevex.library.baselibrary.cache

import android.content.Context
import android.content.pm.PackageManager
import com.bralevex.library.log.LogUtil

class BuildInfoCacheModel private constructor() {
    val appVersionByBugly: String
        get() = mBuildInfo["BUGLY_APP_VERSION"] ?: "BUGLY_APP_VERSION_EMPTY"
    val brandNameByBugly: String
        get() = mBuildInfo["BUGLY_APP_CHANNEL"] ?: "BUGLY_APP_CHANNEL_EMPTY"
    private var mBuildInfo: HashMap<String, String> = HashMap()

    fun getBuildInfo(key: String): String {
        return mBuildInfo[key] ?: ""
    }

    fun initBuildInfo(context: Context) {
        try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val keys = info.metaData.keySet()
            val data: MutableMap<String, String> = LinkedHashMap()
            val packageName = info.packageName
            val metaData = info.metaData
            for (key in keys) {
                // toString turns non-string values such as numbers into text, and a null value
                // becomes the string "null".
                val value = metaData[key].toString()
                data[key] = value
            }
            if (data.isEmpty()) {
                LogUtil.e("apk打包三方KEY信息为空")
            }
            initBuildInfo(data)
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.e(e)
        }
    }

    fun initBuildInfo(config: Map<String, String>) {
        mBuildInfo.putAll(config)
    }

    companion object {
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: BuildInfoCacheModel by lazy {BuildInfoCacheModel() }

        @JvmStatic
        fun getInstance(): BuildInfoCacheModel = instance
    }
}
