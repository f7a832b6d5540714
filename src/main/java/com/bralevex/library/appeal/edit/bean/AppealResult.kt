package com.bralevex.library.appeal.edit.bean

/**
 * 提交申诉的结果
 */
data class AppealResult(
    /** 申诉ID */
    var appealId: Long? = null
)
