package com.torsavio.module.basecommon.event

/**
 * 订单详情页关闭
 */
class OrderDetailClosedEvent
