package com.bralevex.library

import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.location.baidu.LocationManager
import com.bralevex.library.log.LogUtil

/**
 * GPS 定位获取
 */
class GpsTracker private constructor() {

    companion object {
        private val sInstance: GpsTracker by lazy { GpsTracker() }

        fun getInstance(): GpsTracker {
            return sInstance
        }
    }

    /**
     * 停止GPS获取
     */
    fun stop() {
        LogUtil.i("GpsTracker#stop")
        LocationManager.getInstance(BaseApplication.getAppContext()).stopLocation()
    }
}
