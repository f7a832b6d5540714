package com.torsavio.module.business.webview.bridge

/**
 * 权限说明后继续权限请求
 */
internal class WebJsBridgeNativePickImageClosure1x2x1x1(
    val runnable: WebJsBridgeNativePickImageClosure1x2x1
) : () -> Unit {
    override fun invoke() {
        runnable.permissionManager.doNext(runnable.s)
    }
}
