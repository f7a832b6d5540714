package com.dorrenor.ordermodule.contract

import com.torsavio.module.basecommon.response.order.list.OrderItemBean

/**
 * 订单列表视图
 */
interface OrderListView {

    /**
     * 刷新（第一页）
     */
    fun updateOrderList(data: List<OrderItemBean>, isLastPage: Boolean)

    /**
     * 加载更多
     */
    fun showOrderList(data: List<OrderItemBean>, isLastPage: Boolean)

    /**
     * 无数据
     */
    fun setLoading(isFirstPage: Boolean)

    /**
     * 加载失败提示
     */
    fun showOrderMessage(message: String?, isFirstPage: Boolean)
}
