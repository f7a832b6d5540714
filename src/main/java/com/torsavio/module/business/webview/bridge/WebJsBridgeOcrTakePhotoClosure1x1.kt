package com.torsavio.module.business.webview.bridge

import com.bralevex.library.takephoto.TakePhotoHelper
import com.bralevex.library.takephoto.TakePhotoUtil
import com.bralevex.library.u4834
import com.bralevex.library.webview.response.WebViewResponse

/**
 * 已授权：打开OCR相机，拍照成功后把结果返回给网页
 */
internal class WebJsBridgeOcrTakePhotoClosure1x1(
    val permissionCallback: WebJsBridgeOcrTakePhotoClosure
) : () -> Unit {
    override fun invoke() {
        TakePhotoHelper.getInstance().openOcrCamera(
            permissionCallback.bridge.getActivity(),
            permissionCallback.type
        ) {
            onTakePhoto { uri ->
                val bitmap = TakePhotoUtil.uri2Bitmap(
                    permissionCallback.bridge.getActivity(), uri
                )
                if (bitmap != null) {
                    val path = u4834.㓢.㓢(
                        permissionCallback.bridge.getActivity(),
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
