package com.bralevex.library.baidu.listener

/**
 * 退出全屏导航
 */
interface Exit {
    fun exit()
}
