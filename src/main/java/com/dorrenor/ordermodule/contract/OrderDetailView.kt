package com.dorrenor.ordermodule.contract

import com.torsavio.module.basecommon.response.order.OrderDetail

/**
 * 订单操作页中各页面（地图、发单）的订单展示
 */
interface OrderDetailView {

    fun showOrderDetail(orderDetail: OrderDetail)
}
