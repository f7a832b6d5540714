package com.bralevex.library

import com.bralevex.library.log.LogUtil

/**
 * 应用前后台状态
 */
object AppStateManager {

    private const val TAG = "AppStateManager"

    // 应用是否在前台
    @Volatile
    var isForeground = true
        private set

    /**
     * 应用从后台切回前台时同步前台状态
     */
    fun mirror() {
        isForeground = true
        LogUtil.i(TAG, "mirror: foreground")
    }
}
