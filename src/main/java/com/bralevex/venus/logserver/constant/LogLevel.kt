package com.bralevex.venus.logserver.constant

/**
 * 日志级别
 */
enum class LogLevel {
    NORMAL,
    WARNING,
    ERROR
}
