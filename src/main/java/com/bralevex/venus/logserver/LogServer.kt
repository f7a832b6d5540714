package com.bralevex.venus.logserver

import android.content.Context
import android.util.Log as AndroidLog
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.bralevex.library.LogConfig
import com.bralevex.library.LogEntry
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

/**
 * 远程日志：日志写入阿里云日志服务（SLS）。初始化之前的日志只输出到 logcat。
 */
object LogServer {

    private const val TAG = "LogServer"

    private var mClient: LogProducerClient? = null

    private var mDebug = false

    fun init(context: Context, config: LogConfig) {
        mDebug = config.debug
        val producerConfig = LogProducerConfig(
            context.applicationContext,
            config.endpoint,
            config.project,
            config.logStore,
            config.accessKeyId,
            config.accessKeySecret
        )
        mClient = LogProducerClient(producerConfig)
    }

    /**
     * 文本日志
     */
    fun log(content: String?) {
        val log = Log()
        log.putContent("content", content)
        send(LogLevel.NORMAL, LogType.Other, log)
    }

    /**
     * 结构化日志
     */
    fun log(entry: LogEntry) {
        val log = Log()
        entry.writeTo(log)
        send(entry.logLevel(), entry.logType(), log)
    }

    /**
     * 需要留档的日志（录音上传等）
     */
    fun record(entry: LogEntry) {
        log(entry)
    }

    private fun send(level: LogLevel, type: LogType, log: Log) {
        log.putContent("level", level.name)
        log.putContent("type", type.name)
        log.putContent("clientTime", System.currentTimeMillis().toString())
        if (mDebug || mClient == null) {
            AndroidLog.d(TAG, log.content.toString())
        }
        mClient?.addLog(log)
    }
}
