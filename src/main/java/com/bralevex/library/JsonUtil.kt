package com.bralevex.library

import com.bralevex.library.util.json.MoshiFactory

/**
 * 对象转 json 字符串（日志上报用）
 */
object JsonUtil {

    private val moshi by lazy { MoshiFactory.build() }

    fun toJson(value: Any?): String {
        if (value == null) {
            return ""
        }
        return moshi.adapter<Any>(value.javaClass).toJson(value)
    }
}
