package com.bralevex.library

/**
 * 应用运行期状态：通用配置是否已加载
 */
class LxRepository private constructor() {

    @Volatile
    private var configLoaded = false

    fun isConfigLoaded(): Boolean = configLoaded

    fun setConfigLoaded(loaded: Boolean) {
        configLoaded = loaded
    }

    companion object {
        val instance: LxRepository by lazy { LxRepository() }
    }
}
