package com.torsavio.module.basecommon.service

import android.app.Activity
import android.app.Dialog
import com.alibaba.android.arouter.facade.template.IProvider
import com.torsavio.module.basecommon.response.order.OrderEntity

/**
 * 订单模块对外提供的弹窗服务（路由 /order/service_dialog）
 */
interface IOrderService : IProvider {

    /**
     * 新订单弹窗
     */
    fun createOrderDialog(activity: Activity, entity: OrderEntity?): Dialog

    /**
     * 抢单弹窗
     */
    fun createOrderDialogWithAction(activity: Activity, block: (() -> Unit)?): Dialog
}
