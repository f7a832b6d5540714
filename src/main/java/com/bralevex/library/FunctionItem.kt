package com.bralevex.library

import android.os.Bundle

/**
 * 个人中心的功能入口
 * @param route 点击后跳转的路由
 * @param title 名称
 * @param icon 图标
 * @param isTipShow 是否显示角标
 * @param extras 跳转时带的参数
 */
class FunctionItem<T>(
    val route: String?,
    val title: String?,
    val icon: T,
    isTipShow: Boolean = false,
    extras: Bundle? = null
) {

    /**
     * 是否显示角标
     */
    var badge: Boolean = isTipShow

    /**
     * 跳转时带的参数
     */
    val params: Bundle? = extras
}
