package com.bralevex.library.recoder.uploader

import android.util.ArrayMap
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.http.ApiManager

internal object UploadUtil {

    fun uploadApi(url: String, orderId: String, callback: ApiUploadFileListener?) {

        val apiManager = ApiManager.createReportApi()

        val params: MutableMap<String, String> = ArrayMap()
        params["tape"] = url

        val requestBody = RequestUtil.create(params)

        apiManager?.reportUrl(orderId, requestBody)?.run {

            exec(null, {

                callback?.onSuccess()
                LogUtil.i("录音上传接口更新成功")

            }, {

                callback?.onError(it.errorCode)
                LogUtil.i("录音上传接口更新失败" + it.msg)

            }, {

                callback?.onError(it.code)
                LogUtil.i("录音上传接口更新失败" + it.msg)

            })

        }

    }

}
