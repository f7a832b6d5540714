/*
 * Builds OkHttp request bodies from a JSONObject, a string map or any object serialized with the
 * Moshi instance from MoshiFactory. Each path ends as a JSON string wrapped with a media type,
 * JSON by default.
 */
package com.bralevex.library.baselibrary.http

import com.bralevex.library.util.json.MoshiFactory
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class RequestUtil {
    companion object {

        @JvmStatic
        val JSON: MediaType? = "application/json;charset=UTF-8".toMediaTypeOrNull()
        @JvmStatic
        val FORM: MediaType? = "application/x-www-form-urlencoded;charset=UTF-8".toMediaTypeOrNull()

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

        /**
         * Values may be null here, and org.json drops a key put with null, so that key is left
         * out.
         */
        fun create(params: Map<String, String?>): RequestBody {
            val jsonObject = JSONObject()
            for ((key, value) in params) {
                jsonObject.put(key, value)
            }
            return jsonObject.toRequestBody(JSON)
        }

        /**
         * The reified type lets Kotlin callers skip passing the Class.
         */
        inline fun <reified T : Any> create(o: T): RequestBody = create(o, T::class.java)

        @JvmStatic
        fun <T> create(o: T, type:Class<T>, mediaType: MediaType? = JSON): RequestBody {
            val adapter = MoshiFactory.build().adapter(type)
            val json = adapter.toJson(o)
            return json.toRequestBody(mediaType)
        }
    }
}
