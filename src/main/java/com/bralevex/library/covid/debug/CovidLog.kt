/*
 * Log entry pairing a user id with a message, reported at warning level as type Other.
 */
package com.bralevex.library.covid.debug

import com.aliyun.sls.android.producer.Log
import com.bralevex.library.LogEntry
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

class CovidLog(val uid: String, val msg: String) : LogEntry {
    override fun logLevel(): LogLevel {
        return LogLevel.WARNING
    }

    override fun logType(): LogType {
        return LogType.Other
    }

    /**
     * Writes a fixed "desc" tag, then uid and msg under keys "uid" and "logInfo".
     */
    override fun writeTo(log: Log) {
        log.putContent("desc", "CovidPicUpload")
        log.putContent("uid", uid)
        log.putContent("logInfo", msg)
    }
}
