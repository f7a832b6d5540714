package com.bralevex.library

import android.net.Uri

/**
 * 链接参数处理
 */
object UrlQueryHelper {

    /**
     * 去掉 query 中的某个参数
     * @param query 形如 "a=1&b=2" 的参数串
     */
    fun excludeParam(query: String?, name: String): String? {
        if (query.isNullOrEmpty()) {
            return query
        }
        return query.split("&").filter { it.isNotEmpty() && it.substringBefore("=") != name }.joinToString("&")
    }

    /**
     * 把参数串追加到链接后
     */
    fun appendQuery(url: String, query: String?): String {
        if (query.isNullOrEmpty()) {
            return url
        }
        val uri = Uri.parse(url)
        val fragment = uri.fragment
        val base = if (fragment != null) url.substringBefore("#") else url
        val joined = base + (if (base.contains("?")) "&" else "?") + query
        return if (fragment != null) "$joined#$fragment" else joined
    }
}
