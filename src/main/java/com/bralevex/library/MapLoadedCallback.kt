package com.bralevex.library

/**
 * 地图加载完成回调
 */
interface MapLoadedCallback {
    fun onMapLoaded()
}
