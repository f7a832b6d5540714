package com.dorrenor.ordermodule.contract

/**
 * 订单地图协议
 */
interface OrderMapContract {

    /**
     * 设置路线选项（等待距离、等待时长）
     */
    fun onRouteOptionChanged(distance: Int, waitTime: Int)

    /**
     * 等待乘客超时的判断
     */
    interface RouteConditionChecker {
        fun checkRouteCondition(distance: Int, waitTime: Int): Boolean
    }
}
