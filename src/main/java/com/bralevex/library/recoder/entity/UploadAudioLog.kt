package com.bralevex.library.recoder.entity

import com.aliyun.sls.android.producer.Log
import com.bralevex.library.LogEntry
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

/**
 * 录音上传失败日志
 */
class UploadAudioLog(private val msg: String, private val orderId: String) : LogEntry {

    override fun logLevel(): LogLevel {
        return LogLevel.WARNING
    }

    override fun logType(): LogType {
        return LogType.AUDIO_RECORD
    }

    override fun writeTo(log: Log) {
        log.putContent("content", msg)
        log.putContent("orderId", orderId)
    }
}
