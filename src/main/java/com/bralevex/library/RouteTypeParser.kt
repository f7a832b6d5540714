package com.bralevex.library

/**
 * 把跳转类型（跳转码的数字或名称）解析成跳转码，无法解析时返回 null
 */
class RouteTypeParser private constructor() {

    companion object {
        val instance: RouteTypeParser by lazy { RouteTypeParser() }
    }

    fun parse(type: String?): Int? {
        if (type.isNullOrEmpty()) {
            return null
        }
        type.trim().toIntOrNull()?.let { return it }
        return RouteCodes.instance.all().firstOrNull { it.second.equals(type.trim(), true) }?.first
    }
}
