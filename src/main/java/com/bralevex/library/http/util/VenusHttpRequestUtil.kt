/*
 * Serializes a map to JSON with Moshi and wraps it in an OkHttp RequestBody, with UTF-8 JSON as
 * the default media type.
 */
package com.bralevex.library.http.util

import com.squareup.moshi.Moshi

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.RequestBody

/**
 * description: 请求实体RequestBody
 */
class VenusHttpRequestUtil {

    companion object{

        @JvmStatic
        val JSON = "application/json;charset=UTF-8".toMediaTypeOrNull()

        @JvmStatic
        fun create(map: Map<String, Any?>, mediaType: MediaType? = JSON): RequestBody {
                // A new Moshi and raw Map adapter are built on every call; toJson throws for
                // values this default Moshi cannot write.
                val adapter = Moshi.Builder().build().adapter(Map::class.java)
                val json: String = adapter.toJson(map as Map<*, *>?)
                return json.toRequestBody(mediaType)
        }

    }

}
