package com.bralevex.library.location.common.data

/**
 * 当前定位方式
 */
enum class LocationMode {
    //未定位
    NONE,
    //单次定位
    ONCE,
    //连续定位
    INTERVAL
}
