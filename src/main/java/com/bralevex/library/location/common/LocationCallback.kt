package com.bralevex.library.location.common

import com.bralevex.library.location.common.entity.VenusLocation

/**
 * 定位结果回调
 */
interface LocationCallback {
    fun onLocationChanged(location: VenusLocation)

    fun onFail(code: Int)
}
