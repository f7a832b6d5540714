package com.bralevex.library.recoder.uploader.impl

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.uploader.UploadCallback

/**
 * 分块上传结果：成功时回调 OSS 对象名
 */
class MultipartUploadListener(
    private val objName: String,
    private val orderId: String,
    private val callback: UploadCallback?
) : OSSCompletedCallback<MultipartUploadRequest<*>, CompleteMultipartUploadResult> {

    override fun onSuccess(request: MultipartUploadRequest<*>?, result: CompleteMultipartUploadResult?) {
        LogUtil.i("MultipartUploadListener", "$orderId multipart upload success:$objName")
        callback?.onSuccess(objName)
    }

    override fun onFailure(request: MultipartUploadRequest<*>?, clientException: ClientException?, serviceException: ServiceException?) {
        val msg = serviceException?.toString() ?: clientException?.toString() ?: "multipart upload failed"
        LogUtil.e("MultipartUploadListener", "$orderId multipart upload error:", msg)
        callback?.onFailure(2, msg)
    }
}
