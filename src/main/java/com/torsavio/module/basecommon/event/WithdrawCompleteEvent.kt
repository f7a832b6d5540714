package com.torsavio.module.basecommon.event

/**
 * 提现完成
 */
class WithdrawCompleteEvent : RouteLineEvent()
