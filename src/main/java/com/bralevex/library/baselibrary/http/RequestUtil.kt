package com.bralevex.library.baselibrary.http

import com.bralevex.library.util.json.MoshiFactory
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class RequestUtil {
    companion object {

        @JvmStatic
        val JSON: MediaType? = MediaType.ఈ("application/json;charset=UTF-8")
        @JvmStatic
        val FORM: MediaType? = MediaType.ఈ("application/x-www-form-urlencoded;charset=UTF-8")

        @JvmStatic
        @JvmName("create")
        fun JSONObject.toRequestBody(mediaType: MediaType? = null): RequestBody {
            return toString().toRequestBody(mediaType)
        }

        @JvmStatic
        @JvmName("create")
        fun Map<String, String>.toRequestBody(mediaType: MediaType? = JSON): RequestBody {
            val jsonObject = JSONObject()
            for ((key, value) in this) {
                jsonObject.put(key, value)
            }
            return jsonObject.toRequestBody(mediaType)
        }

        @JvmStatic
        fun <T> create(o: T, type:Class<T>, mediaType: MediaType? = JSON): RequestBody {
            val adapter = MoshiFactory.build().㓢(type)
            val json = adapter.toJson(o)
            return json.toRequestBody(JSON)
        }
    }
}
