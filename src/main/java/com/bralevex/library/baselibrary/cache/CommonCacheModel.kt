/*
 * Singleton holding the app configuration in memory, backed by SPUtil under the common_config key.
 * The first read of commonConfig loads the stored object, or a fresh AppConfigResponse if none is
 * stored, and keeps it. saveCommonConfig writes to storage and then replaces the in-memory copy,
 * so later reads skip storage.
 */
package com.bralevex.library.baselibrary.cache

import com.bralevex.library.baselibrary.entity.AppConfigResponse
import com.bralevex.library.util.storage.SPUtil

/**
 * 通用配置
 */
class CommonCacheModel private constructor() {
    private var data: AppConfigResponse? = null
    val commonConfig: AppConfigResponse
        @JvmName("commonConfigValue") get() {
            var result = data
            if (result == null) {
                result = SPUtil.getObject(COMMON_CONFIG, AppConfigResponse::class.java)
                if (result == null) {
                    result = AppConfigResponse()
                }
                data = result
            }
            return result
        }

    fun getCommonConfig(): AppConfigResponse = commonConfig

    fun saveCommonConfig(commonConfigEntity: AppConfigResponse) {
        SPUtil.saveObject(COMMON_CONFIG, commonConfigEntity)
        data = commonConfigEntity
    }

    companion object {
        const val COMMON_CONFIG = "common_config"
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: CommonCacheModel by lazy {CommonCacheModel() }

        @JvmStatic
        fun getInstance(): CommonCacheModel = instance
    }
}
