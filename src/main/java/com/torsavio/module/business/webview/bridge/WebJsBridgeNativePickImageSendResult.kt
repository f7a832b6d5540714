package com.torsavio.module.business.webview.bridge

import android.net.Uri
import com.bralevex.library.takephoto.TakePhotoUtil
import com.bralevex.library.webview.response.WebViewResponse

/**
 * 从相册选择图片成功后把结果返回给网页
 */
internal class WebJsBridgeNativePickImageSendResult(
    val permissionCallback: WebJsBridgeNativePickImageClosure
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        val bridge = permissionCallback.bridge
        val bitmap = TakePhotoUtil.uri2Bitmap(bridge.activity, uri)
        if (bitmap != null) {
            val path = WebJsBridge.saveBitmap(bridge.activity, bitmap)
            val response = WebViewResponse<String>()
            response.success = true
            response.data = path
            response.msg = "success"
            bridge.webView.sendResponse(permissionCallback.callbackFunction, response)
        }
    }
}
