package com.dorrenor.ordermodule.contract

import com.bralevex.arch.mvp.MvpView
import com.bralevex.library.CancelReason

/**
 * 取消原因视图
 */
interface RoutePlanView : MvpView {

    /**
     * 显示取消原因列表
     */
    fun showRoutePlans(list: List<CancelReason>)

    /**
     * 提交完成（成功或失败都回到首页）
     */
    fun showRoutePlanError()
}
