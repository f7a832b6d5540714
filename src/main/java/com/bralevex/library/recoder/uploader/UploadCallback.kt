package com.bralevex.library.recoder.uploader

/**
 * 录音上传（OSS）结果，code：1 本地文件或参数错误，2 上传失败
 */
interface UploadCallback {
    fun onSuccess(url: String)

    fun onFailure(code: Int, msg: String = "")
}
