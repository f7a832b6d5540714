package com.bralevex.library.recoder.entity

import com.aliyun.sls.android.producer.Log
import com.bralevex.library.LogEntry
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

/**
 * 语音播报（TTS）初始化日志：使用的引擎（系统/百度）和司机编号
 */
class UploadTtsLog(private val ttsType: String?, private val driverNo: String?) : LogEntry {

    override fun logLevel(): LogLevel {
        return LogLevel.NORMAL
    }

    override fun logType(): LogType {
        return LogType.Other
    }

    override fun writeTo(log: Log) {
        log.putContent("content", "TTS:$ttsType")
        log.putContent("driverNo", driverNo)
    }
}
