package com.bralevex.library.http.entity

/**
 * 接口返回的业务错误（code不是成功码）
 */
class VenusApiException(val code: Int, val msg: String?) : RuntimeException(msg)
