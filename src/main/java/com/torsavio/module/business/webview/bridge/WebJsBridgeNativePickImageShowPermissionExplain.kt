package com.torsavio.module.business.webview.bridge

import com.bralevex.library.permission.PC
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.permission.SinglePermissionExplainDialog

/**
 * 说明权限用途，确认后继续权限请求
 */
internal class WebJsBridgeNativePickImageShowPermissionExplain(
    val permissionCallback: WebJsBridgeNativePickImageClosure,
    val permissionManager: PermissionManager,
    val s: String
) : Runnable {
    override fun run() {
        SinglePermissionExplainDialog.show(
            permissionCallback.bridge.activity,
            PC("", "从相册选择图片需要使用存储权限，用于读取手机中的图片。"),
            WebJsBridgeNativePickImageContinuePermissionRequest(this)
        )
    }
}
