package com.bralevex.library.recoder.entity

/**
 * 上传后对本地录音文件的处理
 */
enum class UploadMask {
    //只上传，保留本地文件（录音仍在继续）
    UPLOAD_ONLY,
    //上传完成后删除本地文件
    DELETE_AFTER_UPLOAD
}
