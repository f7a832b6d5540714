package com.bralevex.library

/**
 * 可刷新的页面（首页卡片中的 Fragment）
 */
interface Refreshable {
    fun refresh()
}
