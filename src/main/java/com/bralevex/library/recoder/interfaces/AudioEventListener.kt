package com.bralevex.library.recoder.interfaces

/**
 * 录音状态监听，eventType：1 开始录音，2 停止录音，3 录音异常，4 停止录音异常
 */
interface AudioEventListener {
    fun onEvent(token: String, eventType: Int)
}
