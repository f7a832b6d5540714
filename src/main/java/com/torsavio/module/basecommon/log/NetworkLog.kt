/*
 * Log entry for one network message. toString builds JSON with the background flag, the current
 * user's uid, a type chosen from isRequest, the page and the message text. writeTo stores that
 * JSON as content next to the server time.
 */
package com.torsavio.module.basecommon.log

import com.aliyun.sls.android.producer.Log
import com.bralevex.library.LogEntry
import com.bralevex.library.LocationRepository
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

import org.json.JSONObject

class NetworkLog(private val msg: String, private val isRequest: Boolean) :
    LogEntry {

    private var background: Boolean = true

    private var page: String? = null

    private var serverTime: String? = null

    override fun logLevel(): LogLevel {
        return LogLevel.NORMAL
    }

    override fun logType(): LogType {
        return LogType.NetWork
    }

    /**
     * The uid is read from the repository on every call, so it reflects the user at write time,
     * not at construction.
     */
    override fun toString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("background", background)
        jsonObject.put("uid", LocationRepository.instance.user.uid)
        jsonObject.put("type", if (isRequest) "Request" else "Response")
        jsonObject.put("page", page)
        jsonObject.put("description", msg)
        return jsonObject.toString()
    }

    override fun writeTo(log: Log) {
        log.putContent("content", toString())
        log.putContent("serverTime", serverTime)
    }
}
