package com.bralevex.library.http.util

import com.squareup.moshi.u4e39

import okhttp3.u48f6
import okhttp3.u698

/**
 * description: 请求实体RequestBody
 */
class VenusHttpRequestUtil {

    companion object{

        @JvmStatic
        val JSON = u48f6.Ẓ.ఈ("application/json;charset=UTF-8")

        @JvmStatic
        fun create(map: Map<String, Any?>, mediaType: u48f6 = JSON): u698 {
                val adapter = u4e39.u34e2().㓢().㓢(Map::class.java)
                val json: String = adapter.toJson(map as Map<*, *>?)
                return u698.Companion.㓢(json,mediaType)
        }

    }

}
