/*
 * Uploads a whole recording file to OSS as one multipart upload. doUpload checks the file, builds
 * the object name from the file and order id through RecordUtil.getOssObj, and gives the path to
 * the OSS service with a MultipartUploadListener that carries the object name, order id and
 * callback. The upload's result therefore reaches the caller through that listener, not here. This
 * method itself only reports problems found before or while starting the upload, with code 1.
 */
package com.bralevex.library.recoder.uploader.impl

import android.text.TextUtils
import com.bralevex.library.baselibrary.oss.OssServiceManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.RecordUtil
import com.bralevex.library.recoder.entity.RetryStrategy
import com.bralevex.library.recoder.entity.UploadConfig
import com.bralevex.library.recoder.entity.UploadMask
import com.bralevex.library.recoder.uploader.UploadCallback
import com.bralevex.library.recoder.uploader.UploadTask
import com.bralevex.library.util.file.FileHelper
import java.io.File

/**
 * 分块全量上传
 */

class MultipartFileUploaderImpl(config: UploadConfig) : UploadTask(config) {
    override fun doUpload(
        localFile: File?,
        orderId: String,
        strategy: RetryStrategy?,
        mask: UploadMask,
        cb: UploadCallback?
    ) {
        // Only this check reports a failure; the checks below return without calling the callback.
        if (!FileHelper.checkFile(localFile)) {
            LogUtil.e("ApiUploaderImpl", "localFile dose not exists:")
            cb?.onFailure(1,"localFile dose not exists")
            return
        }

        if (null == localFile) {
            return
        }

        if (!localFile.exists() || TextUtils.isEmpty(orderId)) {
            LogUtil.i("MultipartFileUploaderImpl", "file not existed")
            return
        }

        try {
            val objName = RecordUtil.getOssObj(localFile,orderId)
            val oss = OssServiceManager.getInstance().createOssService()
            // If createOssService returns null, the safe call skips the upload and no callback
            // fires.
            oss?.multipartUploadFile(objName,localFile.absolutePath,MultipartUploadListener(objName,orderId,cb))

        } catch (e: Exception) {
            LogUtil.e("MultipartFileUploaderImpl", "$orderId upload error:", e)
            cb?.onFailure(1,e.toString())
        }
    }
}
