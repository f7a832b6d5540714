package com.bralevex.library

import com.bralevex.arch.mvp.MvpView
import com.torsavio.module.basecommon.response.driver.ModeSettingResponse

/**
 * 听单模式设置页面的View接口
 */
interface ModeSettingView : MvpView {

    /**
     * 展示读取到的模式设置
     */
    fun showModeSetting(response: ModeSettingResponse?)

    /**
     * 展示错误信息
     */
    fun showError(message: String?)
}
