package com.torsavio.module.basecommon.event

/**
 * 重新规划订单路线
 */
class RoutePlanEvent
