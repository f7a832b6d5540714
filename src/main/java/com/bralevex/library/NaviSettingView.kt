package com.bralevex.library

import com.bralevex.arch.mvp.MvpView
import com.torsavio.module.basecommon.response.driver.NaviSettingResponse

/**
 * 导航设置页面的View接口
 */
interface NaviSettingView : MvpView {

    /**
     * 展示当前城市的导航设置
     */
    fun showNaviSetting(response: NaviSettingResponse?)

    /**
     * 展示错误信息
     */
    fun showError(message: String?)
}
