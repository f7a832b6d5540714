package com.bralevex.library

/**
 * 消息 / 工具入口的跳转码（appCode）：first 为跳转码，second 为名称（RouteTypeParser 按名称解析）
 * 跳转码从 100 起：100 打开链接（首页 ETC 工具），101 起依次为各页面（活动详情失败时回到 107 活动列表）
 */
class RouteCodes private constructor() {

    companion object {
        val instance: RouteCodes by lazy { RouteCodes() }
    }

    fun unsupportedJump() = Pair(0, "unsupportedJump")
    fun orderDetail() = Pair(101, "orderDetail")
    fun withdrawDetail() = Pair(102, "withdrawDetail")
    fun walletHome() = Pair(103, "walletHome")
    fun walletDetail() = Pair(104, "walletDetail")
    fun selfTest() = Pair(105, "selfTest")
    fun orderDetailByNo() = Pair(106, "orderDetailByNo")
    fun activityList() = Pair(107, "activityList")
    fun account() = Pair(108, "account")
    fun userInfo() = Pair(109, "userInfo")
    fun noAction() = Pair(110, "noAction")
    fun noActionExtra() = Pair(111, "noActionExtra")
    fun reportDetail() = Pair(112, "reportDetail")
    fun activityDetail() = Pair(113, "activityDetail")
    fun myIntegral() = Pair(114, "myIntegral")
    fun appealDetail() = Pair(115, "appealDetail")
    fun splashUrl() = Pair(116, "splashUrl")
    fun heatOverlay() = Pair(117, "heatOverlay")
    fun auditFailure() = Pair(118, "auditFailure")
    fun appealOrder() = Pair(119, "appealOrder")
    fun appealOrderDetail() = Pair(120, "appealOrderDetail")
    fun appHome() = Pair(121, "appHome")

    //打开链接（工具入口的网页等）
    fun content() = Pair(100, "content")

    fun all(): List<Pair<Int, String>> = listOf(
        unsupportedJump(), orderDetail(), withdrawDetail(), walletHome(), walletDetail(), selfTest(),
        orderDetailByNo(), activityList(), account(), userInfo(), noAction(), noActionExtra(), reportDetail(),
        activityDetail(), myIntegral(), appealDetail(), splashUrl(), heatOverlay(), auditFailure(), appealOrder(),
        appealOrderDetail(), appHome(), content()
    )
}
