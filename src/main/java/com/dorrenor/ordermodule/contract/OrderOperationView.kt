package com.dorrenor.ordermodule.contract

import com.bralevex.arch.mvp.MvpView

/**
 * 订单操作页视图
 */
interface OrderOperationView : MvpView {

    override fun showMvpLoading() {}

    override fun dismissMvpLoading() {}

    /**
     * 提示信息，finish 为 true 时重新加载订单
     */
    fun showMessage(message: String?, finish: Boolean)

    /**
     * 订单加载失败，提示重试
     */
    fun showReloadDialog(orderId: String?, msg: String? = null)
}
