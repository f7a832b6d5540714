/*
 * Turns the result of saving an image to the gallery into a WebViewResponse. It sends that
 * response to the page under the callback name the object was built with.
 */
package com.torsavio.module.business.webview.bridge

import com.bralevex.library.util.file.FileManager
import com.bralevex.library.webview.response.WebViewResponse

/**
 * 保存到相册的结果回调，把保存结果返回给网页
 */
internal class WebJsBridgeNativeSaveToGalleryResultCallback(
    val bridge: WebJsBridge,
    val callbackFunction: String
) : (FileManager.ResultBuilder) -> Unit {
    override fun invoke(resultBuilder: FileManager.ResultBuilder) {
        resultBuilder.onSaveToGallery { uri ->
            val response = WebViewResponse<String>()
            // A non-null uri means success; in both cases data is an empty string, and only
            // success and msg differ.
            if (uri != null) {
                response.success = true
                response.data = ""
                response.msg = "图片已保存到下载目录"
            } else {
                response.success = false
                response.data = ""
                response.msg = "保存失败"
            }
            // Both branches reach this call, so the page gets one reply for each save result.
            bridge.webView.sendResponse(callbackFunction, response)
        }
    }
}
