package com.bralevex.library

/**
 * 远程日志（阿里云SLS）的配置
 */
class LogConfig(
    val debug: Boolean,
    val endpoint: String,
    val project: String,
    val logStore: String,
    val accessKeyId: String,
    val accessKeySecret: String
)
