/*
 * Base runnable for one upload: run checks the config, sets the run flag and passes the file,
 * order id, retry strategy, mask and callback to the subclass's doUpload. stop only clears that
 * flag, so it has effect only where doUpload reads mRunFlag. A companion factory maps a type code
 * to a concrete uploader.
 */
package com.bralevex.library.recoder.uploader

import android.text.TextUtils
import com.bralevex.library.recoder.entity.RetryStrategy
import com.bralevex.library.recoder.entity.UploadConfig
import com.bralevex.library.recoder.entity.UploadMask
import com.bralevex.library.recoder.uploader.impl.AppendUploaderImpl
import com.bralevex.library.recoder.uploader.impl.MultipartFileUploaderImpl
import java.io.File

abstract class UploadTask(var config: UploadConfig) : Runnable {

    private fun verifyConfig(): Boolean {

        // 文件不存在，或配置参数错误
        return !(config.localFile == null || config.localFile?.exists() == false || TextUtils.isEmpty(config.orderId))

    }

    override fun run() {

        // A null or missing file or an empty order id ends the run silently, with no callback, so
        // callers get no failure notice.
        if (!verifyConfig()) return
        mRunFlag = true

        // verifyConfig has already rejected a null or empty orderId, which is what lets the !!
        // pass here.
        doUpload(config.localFile, config.orderId!!, config.retryStrategy, config.uploadMask, config.callback)

    }

    protected var mRunFlag = false

    // 强制停止：实例销毁时调用
    fun stop() {

        mRunFlag = false

    }

    abstract fun doUpload(localFile: File?, orderId: String, retryStrategy: RetryStrategy?, mask: UploadMask, callback: UploadCallback?)

    companion object {

        const val LEN_EXCEPTION: Long = -1
        const val TYPE_API = 1
        const val TYPE_APPEND = 2
        const val TYPE_COMPLETE = 3

        // TYPE_API and any unknown code fall back to the multipart uploader, the same as
        // TYPE_COMPLETE.
        fun createUploadTask(config: UploadConfig, type: Int): UploadTask {

            return when(type) {
                TYPE_APPEND -> AppendUploaderImpl(config)
                TYPE_COMPLETE -> MultipartFileUploaderImpl(config)
                else -> MultipartFileUploaderImpl(config)
            }

        }

    }

}
