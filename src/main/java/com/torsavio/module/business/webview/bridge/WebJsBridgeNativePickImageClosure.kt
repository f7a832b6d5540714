/*
 * Handles the outcome of a permission request for picking an image from the gallery. When
 * permission is granted, it opens the gallery picker. When an explanation is needed, it posts an
 * explanation step to the main thread. That step holds the manager and string so the request can
 * resume afterwards.
 */
package com.torsavio.module.business.webview.bridge

import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.takephoto.TakePhotoHelper

/**
 * 从相册选择图片时的权限请求回调
 */
internal class WebJsBridgeNativePickImageClosure(
    val bridge: WebJsBridge,
    val callbackFunction: String
) : (PermissionManager.ResultBuilder) -> Unit {
    override fun invoke(resultBuilder: PermissionManager.ResultBuilder) {
        // 已授权：打开相册选择图片
        resultBuilder.onGranted {
            TakePhotoHelper.getInstance().pickPictureFromGallery(bridge.activity) {
                // The qualified this is needed because the lambda's own receiver shadows the
                // closure, and the result handler reads bridge and callbackFunction from the
                // closure.
                onTakePhoto(WebJsBridgeNativePickImageSendResult(this@WebJsBridgeNativePickImageClosure))
            }
        }
        // 需要说明权限用途：切到主线程处理
        resultBuilder.onExplain { permissionManager, s ->
            GlobalTool.getMainHandler().post(WebJsBridgeNativePickImageShowPermissionExplain(this, permissionManager, s))
        }
    }
}
