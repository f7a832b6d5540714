package com.torsavio.module.basecommon.event

/**
 * 订单完成后回到首页
 */
class BackToHomeEvent
