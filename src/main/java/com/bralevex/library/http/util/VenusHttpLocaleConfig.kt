/*
 * Keeps one user-facing message for each kind of HTTP failure in a singleton; every field is a
 * var, so any assignment changes it for all later readers.
 */
package com.bralevex.library.http.util

/**
 * description: Http错误异常文本
 */
object VenusHttpLocaleConfig {
    var socketTimeoutException = "网络连接超时，请检查网络连接，稍后重试"
    var connectException = "无法访问网络，请检查网络连接"
    var unknownHostException = "网络连接异常，请检查网络连接"
    var httpException = "网络异常，请稍候再试"
    var parseException = "数据解析异常"
    var sslHandshakeException = "证书验证失败"
    var nullPointerException = "没有数据"
    var otherException = ""
}
