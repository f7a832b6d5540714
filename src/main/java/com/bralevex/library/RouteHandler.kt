package com.bralevex.library

/**
 * 消息跳转中需要页面自己处理的动作
 */
interface RouteHandler {
    /**
     * 审核未通过
     */
    fun onFailure(code: Int?, param: String?)

    /**
     * 活动详情，param 为 "活动编号:活动类型"
     */
    fun onRouteAction(code: Int?, param: String?)
}
