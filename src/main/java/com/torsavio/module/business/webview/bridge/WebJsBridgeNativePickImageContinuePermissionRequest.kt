/*
 * Resumes a held permission request by calling doNext with the manager and string stored on the
 * explanation step.
 */
package com.torsavio.module.business.webview.bridge

/**
 * 权限说明后继续权限请求
 */
internal class WebJsBridgeNativePickImageContinuePermissionRequest(
    val runnable: WebJsBridgeNativePickImageShowPermissionExplain
) : () -> Unit {
    override fun invoke() {
        runnable.permissionManager.doNext(runnable.s)
    }
}
