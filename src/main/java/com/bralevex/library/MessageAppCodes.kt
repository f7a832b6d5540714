package com.bralevex.library

/**
 * 系统消息中需要特殊展示的消息类型（appCode）
 */
object MessageAppCodes {

    /**
     * 内容中的订单号可点击，点击后按订单号查看订单详情
     */
    fun numberLinkMessage(): Pair<Int, String> = RouteCodes.instance.orderDetailByNo()

    /**
     * 申诉消息，内容中"前往申诉>>"高亮
     */
    fun appealMessage(): Pair<Int, String> = RouteCodes.instance.appealOrder()
}
