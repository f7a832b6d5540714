package com.bralevex.library

import com.aliyun.sls.android.producer.Log
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

/**
 * 一条远程日志：类型、级别和写入的内容
 */
interface LogEntry {

    fun logType(): LogType

    fun logLevel(): LogLevel

    /**
     * 把日志内容写入SLS日志
     */
    fun writeTo(log: Log)
}
