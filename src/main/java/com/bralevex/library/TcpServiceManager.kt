package com.bralevex.library

import com.bralevex.library.log.LogUtil

/**
 * TCP 服务：开始定位，定位结果经 TcpUtil 上报
 */
object TcpServiceManager {

    private const val TAG = "TcpServiceManager"

    @Volatile
    private var started = false

    fun start() {
        if (started) {
            return
        }
        started = true
        LogUtil.i(TAG, "start")
        LocationHelper.instance.startLocation()
    }

    fun stop() {
        LogUtil.i(TAG, "stop")
        started = false
    }
}
