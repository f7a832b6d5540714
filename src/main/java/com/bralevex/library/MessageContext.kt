package com.bralevex.library

import androidx.lifecycle.LifecycleOwner
import com.torsavio.module.basecommon.response.driver.CommonMessage

/**
 * 首页消息列表页面（MessagePresenter 的视图）
 */
interface MessageContext : LifecycleOwner {

    fun getString(resId: Int): String

    /**
     * 显示消息列表
     */
    fun showMessages(list: List<CommonMessage>)

    /**
     * 显示错误或空状态
     */
    fun showError(errMsg: String)

    /**
     * 移除一条消息
     */
    fun removeItem(position: Int)
}
