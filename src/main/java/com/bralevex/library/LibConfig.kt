package com.bralevex.library

/**
 * 地图模块的配置
 */
object LibConfig {

    /**
     * 是否输出调试日志
     */
    var debug = false

    fun createLogger(tag: String): Logger2 = Logger2(tag, debug)
}
