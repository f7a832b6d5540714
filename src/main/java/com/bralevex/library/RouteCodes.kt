package com.bralevex.library

/**
 * 消息 / 工具入口的跳转码（appCode）：first 为跳转码，second 为名称（RouteTypeParser 按名称解析）
 */
class RouteCodes private constructor() {

    companion object {
        val instance: RouteCodes by lazy { RouteCodes() }
    }

    fun unsupportedJump() = Pair(0, "unsupportedJump")
    fun orderDetail() = Pair(1, "orderDetail")
    fun withdrawDetail() = Pair(2, "withdrawDetail")
    fun walletHome() = Pair(3, "walletHome")
    fun walletDetail() = Pair(4, "walletDetail")
    fun selfTest() = Pair(5, "selfTest")
    fun orderDetailByNo() = Pair(6, "orderDetailByNo")
    fun activityList() = Pair(7, "activityList")
    fun account() = Pair(8, "account")
    fun userInfo() = Pair(9, "userInfo")
    fun noAction() = Pair(10, "noAction")
    fun noActionExtra() = Pair(11, "noActionExtra")
    fun reportDetail() = Pair(12, "reportDetail")
    fun activityDetail() = Pair(13, "activityDetail")
    fun myIntegral() = Pair(14, "myIntegral")
    fun appealDetail() = Pair(15, "appealDetail")
    fun splashUrl() = Pair(16, "splashUrl")
    fun heatOverlay() = Pair(17, "heatOverlay")
    fun auditFailure() = Pair(18, "auditFailure")
    fun appealOrder() = Pair(19, "appealOrder")
    fun appealOrderDetail() = Pair(20, "appealOrderDetail")
    fun appHome() = Pair(21, "appHome")

    //打开链接（工具入口的网页等）
    fun content() = Pair(100, "content")

    fun all(): List<Pair<Int, String>> = listOf(
        unsupportedJump(), orderDetail(), withdrawDetail(), walletHome(), walletDetail(), selfTest(),
        orderDetailByNo(), activityList(), account(), userInfo(), noAction(), noActionExtra(), reportDetail(),
        activityDetail(), myIntegral(), appealDetail(), splashUrl(), heatOverlay(), auditFailure(), appealOrder(),
        appealOrderDetail(), appHome(), content()
    )
}
