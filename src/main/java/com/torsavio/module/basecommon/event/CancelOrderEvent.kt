package com.torsavio.module.basecommon.event

/**
 * 订单已取消（填写取消原因后）
 */
class CancelOrderEvent
