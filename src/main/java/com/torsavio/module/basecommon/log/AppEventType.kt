package com.torsavio.module.basecommon.log

/**
 * 履单中上报服务端的 APP 事件类型（driver-event/order/tape）
 */
enum class AppEventType(val type: Int, val desc: String) {
    RECORDER_START(1, "开始录音"),
    RECORDER_STOP(2, "停止录音"),
    RECORDER_EXCEPTION(3, "录音异常"),
    EXIT_APP(4, "APP退出"),
    PHONE_CALL(5, "通话状态变化")
}
