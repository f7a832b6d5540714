/*
 * Runs once the OCR photo permission is granted. It opens the OCR camera with the activity and
 * type from the closure. It turns the returned uri into a bitmap and saves it through
 * WebJsBridge.saveBitmap. It then sends the saved path to the page under the closure's callback
 * name.
 */
package com.torsavio.module.business.webview.bridge

import com.bralevex.library.takephoto.TakePhotoHelper
import com.bralevex.library.takephoto.TakePhotoUtil
import com.bralevex.library.webview.response.WebViewResponse

/**
 * 已授权：打开OCR相机，拍照成功后把结果返回给网页
 */
internal class WebJsBridgeOcrTakePhotoOpenCamera(
    val permissionCallback: WebJsBridgeOcrTakePhotoClosure
) : () -> Unit {
    override fun invoke() {
        // The activity and type are read from the closure when the camera opens, not copied when
        // this object is built.
        TakePhotoHelper.getInstance().openOcrCamera(
            permissionCallback.bridge.activity,
            permissionCallback.type
        ) {
            onTakePhoto { uri ->
                val bitmap = TakePhotoUtil.uri2Bitmap(
                    permissionCallback.bridge.activity, uri
                )
                // A uri that cannot be decoded into a bitmap produces no response, so the page
                // waits without a reply.
                if (bitmap != null) {
                    val path = WebJsBridge.saveBitmap(
                        permissionCallback.bridge.activity,
                        bitmap
                    )
                    val response = WebViewResponse<String>()
                    response.success = true
                    response.data = path
                    response.msg = "success"
                    permissionCallback.bridge.webView.sendResponse(
                        permissionCallback.callbackFunction,
                        response
                    )
                }
            }
        }
    }
}
