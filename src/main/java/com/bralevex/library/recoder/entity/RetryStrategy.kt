package com.bralevex.library.recoder.entity

/**
 * 上传失败后的重试策略
 */
enum class RetryStrategy {
    //不重试
    NONE,
    //下次启动时重试
    NEXT_LAUNCH
}
