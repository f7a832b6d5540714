/*
 * Resumes a held photo permission request by calling doNext with the stored manager and string.
 */
package com.torsavio.module.business.webview.bridge

/**
 * 权限说明后继续权限请求
 */
internal class WebJsBridgeNativeTakePhotoContinuePermissionRequest(
    val runnable: WebJsBridgeNativeTakePhotoShowPermissionExplain
) : () -> Unit {
    override fun invoke() {
        runnable.permissionManager.doNext(runnable.s)
    }
}
