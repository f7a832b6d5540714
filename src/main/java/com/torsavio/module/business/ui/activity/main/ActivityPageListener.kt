package com.torsavio.module.business.ui.activity.main

/**
 * 首页卡片切换页面回调
 */
interface ActivityPageListener {
    fun onPageSelected(position: Int)
}
