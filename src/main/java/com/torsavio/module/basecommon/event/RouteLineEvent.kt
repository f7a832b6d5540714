package com.torsavio.module.basecommon.event

/**
 * 钱包数据变化，刷新账户
 */
open class RouteLineEvent
