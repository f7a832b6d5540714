/*
 * Relay order notice: whether to show it, the order ID, and an optional countdown.
 */
package com.torsavio.module.basecommon.event

data class ReceiveRelayOrderEvent(
    val show: Boolean,//是否显示
    val orderNo: String,//订单ID
    val time: Long?//倒计时
)
