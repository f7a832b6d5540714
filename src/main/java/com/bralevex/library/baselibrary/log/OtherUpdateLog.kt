/*
 * A log entry of type Other at NORMAL level. It writes the class name, the message, and the cached
 * user's phone and driver number into a log record.
 */
package com.bralevex.library.baselibrary.log

import com.aliyun.sls.android.producer.Log
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.LogEntry
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

open class OtherUpdateLog(private val className: String, private val msg: String): LogEntry {

    override fun logType(): LogType {
       return LogType.Other
    }

    override fun logLevel(): LogLevel {
        return LogLevel.NORMAL
    }

    override fun writeTo(log: Log) {
        log.putContent("className", className)
        log.putContent("msg", msg)
        // A null phone becomes "phoneNull" and any exception while reading the user becomes
        // "phoneError", so the field is always written.
        val phone: String = try {
            UserCacheModel.instance.user.phone?:"phoneNull"
        } catch (exception: Exception) {
            "phoneError"
        }
        log.putContent("phone", phone)

        // Follows the same fallback as phone: "uidNull" for null and "uidError" on an exception.
        val uid: String = try {
            UserCacheModel.instance.user.driverNo?:"uidNull"
        } catch (exception: Exception) {
            "uidError"
        }
        log.putContent("uid", uid)
    }
}
