/*
 * Registers success and failure handlers on a ShareCallback for a WeChat link share. Each outcome
 * is reported to the page as a WebViewResponse under the stored callback name.
 */
package com.torsavio.module.business.webview.bridge

import com.bralevex.library.share.api.ShareCallback
import com.bralevex.library.webview.response.WebViewResponse

/**
 * 微信分享链接的结果回调，把分享结果返回给网页
 */
internal class WebJsBridgeNativeShareUrlByWechatResultCallback(
    val bridge: WebJsBridge,
    val callbackFunction: String
) : (ShareCallback) -> Unit {
    override fun invoke(shareCallback: ShareCallback) {
        // On success, msg is always the literal success and data is an empty string.
        shareCallback.success {
            val response = WebViewResponse<String>()
            response.success = true
            response.data = ""
            response.msg = "success"
            bridge.webView.sendResponse(callbackFunction, response)
        }
        // The first argument of fail is ignored, and the page receives only the message text as
        // msg.
        shareCallback.fail { _, message ->
            val response = WebViewResponse<String>()
            response.success = false
            response.data = ""
            response.msg = message
            bridge.webView.sendResponse(callbackFunction, response)
        }
    }
}
