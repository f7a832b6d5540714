package com.bralevex.library.recoder.entity

import com.bralevex.library.recoder.uploader.UploadCallback
import java.io.File

/**
 * 录音上传参数
 */
class UploadConfig {
    //本地录音文件
    var localFile: File? = null
    //订单号
    var orderId: String? = null
    //失败重试策略
    var retryStrategy: RetryStrategy? = null
    //上传后本地文件的处理
    var uploadMask: UploadMask = UploadMask.UPLOAD_ONLY
    //上传结果回调
    var callback: UploadCallback? = null
}
