package com.bralevex.library.recoder.uploader

/**
 * 录音地址上报到后台的结果
 */
interface ApiUploadFileListener {
    fun onSuccess()

    fun onError(errorCode: Int?)
}
