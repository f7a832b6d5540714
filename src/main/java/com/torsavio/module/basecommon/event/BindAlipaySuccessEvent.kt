package com.torsavio.module.basecommon.event

/**
 * 绑定支付宝成功
 */
class BindAlipaySuccessEvent : RouteLineEvent()
