package com.torsavio.module.basecommon.log

/**
 * 通话状态（TelephonyManager.CALL_STATE_*）
 */
enum class PhoneCallEvent(val desc: String) {
    IDLE("挂断电话"),
    OFFHOOK("接通电话"),
    RINGING("来电响铃")
}
