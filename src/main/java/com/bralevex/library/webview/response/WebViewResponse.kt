/*
 * Wraps a result for a web page as JSON text holding a code derived from success, the data payload
 * and a message.
 */
package com.bralevex.library.webview.response

import androidx.annotation.Keep

import com.squareup.moshi.Moshi

import org.json.JSONObject

@Keep
class WebViewResponse<T> {
    var success = false
    var data: T? = null
    var msg: String? = null

    companion object {
        const val CODE = "code"
        const val DATA = "data"
        const val MSG = "msg"
    }

    fun toJsonString(): String {
        val `object` = JSONObject()
        // Success maps to code 0 and failure to -1.
        `object`.put(CODE, if (success) 0 else -1)
        if (data is String) {
            `object`.put(DATA, data as String)
        } else {
            // Data that is not a String goes through Moshi; null data becomes "", which fails JSON
            // object parsing and is stored as an empty string. A list serialized as "[1,2]" is not
            // an object either, so it is stored as that text.
            var value = if (data != null) Moshi.Builder().build().adapter(Any::class.java).toJson(data) else null
            if (value == null) {
                value = ""
            }
            // Embed as a JSON object when possible, otherwise as a plain string
            try {
                `object`.put(DATA, JSONObject(value))
            } catch (e: Exception) {
                `object`.put(DATA, value)
            }
        }
        `object`.put(MSG, msg)
        return `object`.toString()
    }
}
