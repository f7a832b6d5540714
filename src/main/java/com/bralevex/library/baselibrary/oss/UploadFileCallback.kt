package com.bralevex.library.baselibrary.oss

/**
 * oss文件上传回调
 */
interface UploadFileCallback {

    fun success()

    fun progress(current: Long, total: Long)

    fun failure(code: Int, msg: String?)
}
