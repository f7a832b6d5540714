/*
 * Holds one request description (method, path, string parameters, loading flag), with isPost and
 * isGet checking requestType.
 */
package com.bralevex.library.baselibrary.flutter

import android.text.TextUtils

class FlutterChannelBean {

    /**
     * 接口请求类型
     */
    var requestType: String? = null
    /**
     * 接口路径
     */
    var url: String? = null
    /**
     * 请求参数
     */
    var param: Map<String, String>? = null
    /**
     * 请求时是否需要 loading
     */
    var showLoading: Boolean = false

    /**
     * Exact lowercase match only, so "POST" or null gives false.
     */
    val isPost: Boolean
        get() = !TextUtils.isEmpty(requestType) && requestType == "post"

    val isGet: Boolean
        get() = !TextUtils.isEmpty(requestType) && requestType == "get"
}
