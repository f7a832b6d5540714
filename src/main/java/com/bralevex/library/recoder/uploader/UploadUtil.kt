/*
 * Reports an uploaded recording's URL to the backend, and offers a one-shot whole-file upload that
 * reports its URL on success. uploadApi sends the URL under the key "tape" for an order and passes
 * the outcome to an optional listener. fileUpload chains the two steps through an UploadCallback,
 * so the report starts only after the file upload succeeds.
 */
package com.bralevex.library.recoder.uploader

import android.util.ArrayMap
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.entity.UploadConfig
import com.bralevex.library.recoder.http.ApiManager
import java.io.File

internal object UploadUtil {

    fun uploadApi(url: String, orderId: String, callback: ApiUploadFileListener?) {

        val apiManager = ApiManager.createReportApi()

        val params: MutableMap<String, String> = ArrayMap()
        params["tape"] = url

        val requestBody = with(RequestUtil) { params.toRequestBody() }

        // If createReportApi gives null, no request is sent and the listener is never called.
        apiManager?.reportUrl(orderId, requestBody)?.run {

            exec(null, {

                callback?.onSuccess()
                LogUtil.i("录音上传接口更新成功")

            }, {

                // This failure path passes a nullable error code to the listener; the next one
                // passes the code from a non-null object.
                callback?.onError(it?.errorCode)
                LogUtil.i("录音上传接口更新失败" + it?.msg)

            }, {

                callback?.onError(it.code)
                LogUtil.i("录音上传接口更新失败" + it.msg)

            })

        }

    }

    /**
     * 整个文件上传到 OSS，成功后把地址上报给后台
     */
    fun fileUpload(file: File, orderId: String) {

        val config = UploadConfig().apply {
            this.localFile = file
            this.orderId = orderId
            this.callback = object : UploadCallback {

                override fun onSuccess(url: String) {
                    // The listener is null here, so the outcome of the report is only logged
                    // inside uploadApi.
                    uploadApi(url, orderId, null)
                }

                override fun onFailure(code: Int, msg: String) {
                    LogUtil.i("录音上传失败:$msg")
                }

            }
        }

        // run is called on the current thread, not submitted to a pool.
        UploadTask.createUploadTask(config, UploadTask.TYPE_COMPLETE).run()

    }

}
