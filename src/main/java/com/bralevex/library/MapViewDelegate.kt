package com.bralevex.library

/**
 * 地图 View 的生命周期代理，由页面生命周期驱动
 */
interface MapViewDelegate {

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()
}
