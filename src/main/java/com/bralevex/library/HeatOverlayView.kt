package com.bralevex.library

import com.bralevex.arch.mvp.MvpView

/**
 * 热力图页面的View接口
 */
interface HeatOverlayView : MvpView {

    /**
     * 刷新当前位置的标记
     */
    fun showCurrentLocationMarker()

    /**
     * 热力区域加载完成
     */
    fun onHeatDataLoaded(list: List<HeatOverlayArea>)

    /**
     * 热力区域加载失败
     */
    fun onLoadFailed(msg: String)
}
