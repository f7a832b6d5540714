package com.bralevex.library

import androidx.lifecycle.MutableLiveData
import com.bralevex.library.location.common.entity.VenusLocation
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 应用内共享的数据：GPS 开关、定位权限、最新定位
 */
class AppDataHub private constructor() {

    companion object {
        val instance by lazy { AppDataHub() }
    }

    // GPS 开关状态，变化时重新发起定位
    val gpsEnabled = MutableLiveData<Boolean>()

    // 定位权限是否已授予
    val locationGranted = AtomicBoolean(false)

    // 最新的有效定位
    val locationHolder = LocationHolder()

    class LocationHolder {

        val location = MutableLiveData<VenusLocation>()

        fun setLocation(value: VenusLocation) {
            location.postValue(value)
        }
    }
}
