package com.bralevex.library

/**
 * 鉴权结果回调
 */
interface InterceptorCallback {
    fun onSuccess()

    fun onFailure(msg: String)
}
