package com.bralevex.venus.logserver.constant

/**
 * 日志类型
 */
enum class LogType {
    //录音相关事件
    AUDIO_RECORD,
    //网络请求
    NetWork,
    //其它
    Other
}
