package com.torsavio.module.business.webview.bridge

import com.bralevex.library.permission.PC
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.permission.SinglePermissionExplainDialog

/**
 * 说明权限用途，确认后继续权限请求
 */
internal class WebJsBridgeOcrTakePhotoShowPermissionExplain(
    val permissionCallback: WebJsBridgeOcrTakePhotoPostPermissionExplain,
    val permissionManager: PermissionManager,
    val s: String
) : Runnable {
    override fun run() {
        SinglePermissionExplainDialog.show(
            permissionCallback.permissionCallback.bridge.activity,
            PC("", "证件识别需要使用相机权限，用于拍摄证件照片。"),
            WebJsBridgeOcrTakePhotoContinuePermissionRequest(this)
        )
    }
}
