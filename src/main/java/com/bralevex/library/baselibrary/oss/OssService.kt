package com.bralevex.library.baselibrary.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.AppendObjectRequest
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest
import com.alibaba.sdk.android.oss.model.HeadObjectRequest
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.model.UploadPartRequest
import com.bralevex.library.log.LogUtil

/**
 * oss文件服务：上传、追加上传、分片上传和签名地址
 */
class OssService(private val oss: OSS, var bucketName: String) {

    companion object {
        private const val TAG = "OssService"
        /** 签名地址有效期（秒） */
        private const val URL_EXPIRED_SECONDS = 30 * 60L
    }

    /**
     * 上传单个文件
     */
    fun uploadSingleFile(bucketName: String, objName: String, filePath: String?, callback: UploadFileCallback?) {
        if (filePath.isNullOrEmpty()) {
            callback?.failure(-1, "file path is empty")
            return
        }
        val request = PutObjectRequest(bucketName, objName, filePath)
        request.setProgressCallback { _, currentSize, totalSize ->
            callback?.progress(currentSize, totalSize)
        }
        oss.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                callback?.success()
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                LogUtil.e(TAG, "uploadSingleFile failure:$objName", clientException ?: serviceException)
                callback?.failure(serviceException?.statusCode ?: -1, serviceException?.rawMessage ?: clientException?.message)
            }
        })
    }

    /**
     * 上传单个文件，成功后执行onSuccess
     */
    fun uploadSingleFile(bucketName: String, objName: String, filePath: String?, onSuccess: () -> Unit) {
        uploadSingleFile(bucketName, objName, filePath, object : UploadFileCallback {
            override fun success() {
                onSuccess()
            }

            override fun progress(current: Long, total: Long) {
            }

            override fun failure(code: Int, msg: String?) {
            }
        })
    }

    /**
     * 视频截帧图片的签名地址
     */
    fun getVideoImageUrl(bucketName: String, objName: String, width: Int, height: Int): String? {
        return try {
            val request = GeneratePresignedUrlRequest(bucketName, objName, URL_EXPIRED_SECONDS)
            request.setProcess("video/snapshot,t_0,f_jpg,w_$width,h_$height,m_fast")
            oss.presignConstrainedObjectURL(request)
        } catch (e: ClientException) {
            LogUtil.e(TAG, "getVideoImageUrl failure:$objName", e)
            null
        }
    }

    /**
     * 分片上传
     */
    fun multipartUploadFile(
        objName: String,
        filePath: String,
        callback: OSSCompletedCallback<MultipartUploadRequest<*>, CompleteMultipartUploadResult>
    ) {
        val request = MultipartUploadRequest<MultipartUploadRequest<*>>(bucketName, objName, filePath)
        oss.asyncMultipartUpload(request, callback)
    }

    /**
     * 获取oss上文件的长度（同步），文件不存在时抛出404的ServiceException
     */
    @Throws(ClientException::class, ServiceException::class)
    fun headObjectLength(objName: String): Long {
        return oss.headObject(HeadObjectRequest(bucketName, objName)).metadata.contentLength
    }

    /**
     * 追加上传（同步）
     * @return 下一次追加的位置
     */
    @Throws(ClientException::class, ServiceException::class)
    fun appendObjectWithByte(objName: String, data: ByteArray, position: Long): Long {
        val request = AppendObjectRequest(bucketName, objName, data)
        request.setPosition(position)
        return oss.appendObject(request).nextPosition
    }

    /**
     * 初始化分片上传（同步）
     * @return uploadId
     */
    @Throws(ClientException::class, ServiceException::class)
    fun initmultipartStream(objName: String): String {
        return oss.initMultipartUpload(InitiateMultipartUploadRequest(bucketName, objName)).uploadId
    }

    /**
     * 上传一个分片（同步），同一分片号再次上传会覆盖
     * @return 是否成功
     */
    fun multipartStream(uploadId: String, objName: String, data: ByteArray, partNumber: Int): Boolean {
        return try {
            val request = UploadPartRequest(bucketName, objName, uploadId, partNumber)
            request.partContent = data
            oss.uploadPart(request)
            true
        } catch (e: Exception) {
            LogUtil.e(TAG, "multipartStream error: ${e.message}")
            false
        }
    }
}
