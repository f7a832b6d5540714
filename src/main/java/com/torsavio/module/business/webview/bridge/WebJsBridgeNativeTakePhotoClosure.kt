/*
 * Handles the outcome of a permission request for taking a photo. When permission is granted, it
 * opens the camera and turns the returned uri into a bitmap. It saves the bitmap through
 * WebJsBridge.saveBitmap and sends the saved path to the page. When an explanation is needed, it
 * posts an explanation step to the main thread.
 */
package com.torsavio.module.business.webview.bridge

import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.takephoto.TakePhotoHelper
import com.bralevex.library.takephoto.TakePhotoUtil
import com.bralevex.library.webview.response.WebViewResponse

/**
 * 拍照时的权限请求回调
 */
internal class WebJsBridgeNativeTakePhotoClosure(
    val bridge: WebJsBridge,
    val callbackFunction: String
) : (PermissionManager.ResultBuilder) -> Unit {
    override fun invoke(resultBuilder: PermissionManager.ResultBuilder) {
        // 已授权：拍照，成功后把结果返回给网页
        resultBuilder.onGranted {
            TakePhotoHelper.getInstance().takePhoto(bridge.activity) {
                onTakePhoto { uri ->
                    val bitmap = TakePhotoUtil.uri2Bitmap(bridge.activity, uri)
                    // If the uri cannot be decoded into a bitmap, nothing is sent, so the page
                    // gets no reply for that photo.
                    if (bitmap != null) {
                        // The page receives the path returned by saveBitmap as data, not the
                        // camera uri.
                        val path = WebJsBridge.saveBitmap(bridge.activity, bitmap)
                        val response = WebViewResponse<String>()
                        response.success = true
                        response.data = path
                        response.msg = "success"
                        bridge.webView.sendResponse(callbackFunction, response)
                    }
                }
            }
        }
        // 需要说明权限用途：切到主线程处理
        resultBuilder.onExplain { permissionManager, s ->
            GlobalTool.getMainHandler().post(WebJsBridgeNativeTakePhotoShowPermissionExplain(this, permissionManager, s))
        }
    }
}
