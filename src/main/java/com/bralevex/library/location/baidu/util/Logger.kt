package com.bralevex.library.location.baidu.util

/**
 * 定位日志输出
 */
interface Logger {
    fun write(msg: String)
}
