/*
 * Log entry that sets the timer configuration against a local time. writeTo stores the config's
 * string form, locationTime as a decimal string, the current user's uid and a fixed type
 * description as separate fields, rather than as one JSON content.
 */
package com.torsavio.module.basecommon.log

import com.aliyun.sls.android.producer.Log
import com.bralevex.library.http.config.TimerConfig
import com.bralevex.library.LogEntry
import com.bralevex.library.LocationRepository
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

class ServerTimeDiffLog(private val config: TimerConfig, private val locationTime: Long) : LogEntry {
    override fun logLevel(): LogLevel {
        return LogLevel.NORMAL
    }

    override fun logType(): LogType {
        return LogType.Other
    }

    override fun writeTo(log: Log) {
        log.putContent("content", config.toString())
        log.putContent("locationTime", locationTime.toString())
        log.putContent("uid", LocationRepository.instance.user.uid)
        log.putContent("typeDesc", "ServerTimeDiffer")
    }
}
