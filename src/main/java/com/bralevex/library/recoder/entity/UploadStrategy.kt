package com.bralevex.library.recoder.entity

/**
 * 录音上传策略
 */
enum class UploadStrategy {
    //上传指定订单的录音，完成后删除
    SPECIFY,
    //录音进行中，追加上传指定订单已录下的部分
    SPECIFY_APPEND,
    //上传全部录音
    ALL
}
