package com.bralevex.library

import com.bralevex.arch.mvp.MvpView
import com.torsavio.module.basecommon.response.driver.AdsResponse

/**
 * 启动页视图
 */
interface SplashView : MvpView {

    /**
     * 广告加载成功
     */
    fun onAdsLoaded(response: AdsResponse?)

    /**
     * 广告加载失败
     */
    fun onAdsError(msg: String?)
}
