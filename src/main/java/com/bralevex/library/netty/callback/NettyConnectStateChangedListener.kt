package com.bralevex.library.netty.callback

/**
 * 连接状态变化监听，state：0 断开，1 连接中，2 已连接，3 重连中
 */
interface NettyConnectStateChangedListener {
    fun onChanged(state: Int)
}
