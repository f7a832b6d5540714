package com.dorrenor.ordermodule.contract

import com.bralevex.arch.mvp.MvpView
import com.torsavio.module.basecommon.response.order.CancelOrderResponse
import com.torsavio.module.basecommon.response.order.CancelRuleCountResponse
import com.torsavio.module.basecommon.response.order.CancelRuleResponse
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.torsavio.module.basecommon.response.order.OrderReportResponse
import com.torsavio.module.basecommon.response.order.OrderTrackResponse

/**
 * 订单详情视图
 */
interface OrderActionView : MvpView {

    fun onOrderDetailLoaded(data: OrderDetail)

    fun onOrderStateError(msg: String?, status: Int? = null)

    /**
     * 取消规则
     */
    fun onCancelRuleLoaded(rule: CancelRuleResponse?)

    /**
     * 可取消次数
     */
    fun onCancelRuleCountLoaded(success: Boolean, rule: CancelRuleCountResponse?, error: String?)

    /**
     * 行程轨迹
     */
    fun onOrderTrackLoaded(data: OrderTrackResponse)

    fun clearState()

    /**
     * 取消订单结果
     */
    fun onCancelOrderResult(data: CancelOrderResponse?, cancelType: Int)

    /**
     * 订单是否已报备
     */
    fun onOrderReportLoaded(response: OrderReportResponse?)
}
