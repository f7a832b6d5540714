package com.bralevex.library.http.util

import com.squareup.moshi.Moshi as u4e39

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MediaType as u48f6
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.RequestBody as u698

/**
 * description: 请求实体RequestBody
 */
class VenusHttpRequestUtil {

    companion object{

        @JvmStatic
        val JSON = "application/json;charset=UTF-8".toMediaTypeOrNull()

        @JvmStatic
        fun create(map: Map<String, Any?>, mediaType: u48f6? = JSON): u698 {
                val adapter = u4e39.Builder().build().adapter(Map::class.java)
                val json: String = adapter.toJson(map as Map<*, *>?)
                return json.toRequestBody(mediaType)
        }

    }

}
