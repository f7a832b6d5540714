package com.torsavio.module.business.webview.bridge

import com.bralevex.library.permission.PC
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.permission.SinglePermissionExplainDialog

/**
 * 说明权限用途，确认后继续权限请求
 */
internal class WebJsBridgeNativeTakePhotoShowPermissionExplain(
    val permissionCallback: WebJsBridgeNativeTakePhotoClosure,
    val permissionManager: PermissionManager,
    val s: String
) : Runnable {
    override fun run() {
        SinglePermissionExplainDialog.show(
            permissionCallback.bridge.activity,
            PC("", "拍照需要使用相机和存储权限，用于拍摄并保存照片。"),
            WebJsBridgeNativeTakePhotoContinuePermissionRequest(this)
        )
    }
}
