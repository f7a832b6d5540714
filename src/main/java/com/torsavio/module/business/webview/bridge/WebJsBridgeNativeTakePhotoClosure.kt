package com.torsavio.module.business.webview.bridge

import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.takephoto.TakePhotoHelper
import com.bralevex.library.takephoto.TakePhotoUtil
import com.bralevex.library.u4834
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
            TakePhotoHelper.getInstance().takePhoto(bridge.getActivity()) {
                onTakePhoto { uri ->
                    val bitmap = TakePhotoUtil.uri2Bitmap(bridge.getActivity(), uri)
                    if (bitmap != null) {
                        val path = u4834.㓢.㓢(bridge.getActivity(), bitmap)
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
            GlobalTool.getMainHandler().post(WebJsBridgeNativeTakePhotoClosure1x2x1(this, permissionManager, s))
        }
    }
}
