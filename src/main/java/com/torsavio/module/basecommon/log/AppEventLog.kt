/*
 * Log entry for an order-related app event. toString builds JSON from the background flag, the
 * current user's uid, the page, and the event's order number, time and description. writeTo puts
 * that JSON into the producer Log as content, together with the server time. All values are read
 * when writing, so the setters must run before writeTo.
 */
package com.torsavio.module.basecommon.log

import com.aliyun.sls.android.producer.Log
import com.torsavio.module.basecommon.request.AppEventRequest
import com.bralevex.library.LogEntry
import com.bralevex.library.LocationRepository
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

import org.json.JSONObject

class AppEventLog(private val event: AppEventRequest) : LogEntry {

    /**
     * Stays true unless setBackground changes it.
     */
    private var background: Boolean = true

    private var page: String? = null

    private var serverTime: String? = null

    override fun logLevel(): LogLevel {
        return LogLevel.NORMAL
    }

    override fun logType(): LogType {
        return LogType.AUDIO_RECORD
    }

    override fun toString(): String {
        // With org.json, putting a null value removes the key. A null page, order number, time or
        // description is therefore left out of the output.
        val jsonObject = JSONObject()
        jsonObject.put("background", background)
        jsonObject.put("uid", LocationRepository.instance.user.uid)
        jsonObject.put("page", page)
        jsonObject.put("orderNo", event.orderNo)
        jsonObject.put("eventTime", event.eventTime)
        jsonObject.put("eventDesc", event.eventDesc)
        return jsonObject.toString()
    }

    override fun writeTo(log: Log) {
        log.putContent("content", toString())
        log.putContent("serverTime", serverTime)
    }

    fun setServerTime(time: String?) {
        this.serverTime = time
    }

    fun setBackground(background: Boolean) {
        this.background = background
    }

    fun setPage(page: String?) {
        this.page = page
    }
}
