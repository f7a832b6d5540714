package com.torsavio.module.business.webview.bridge

/**
 * 权限说明后继续权限请求
 */
internal class WebJsBridgeOcrTakePhotoClosure1x2x1x1(
    val runnable: WebJsBridgeOcrTakePhotoClosure1x2x1
) : () -> Unit {
    override fun invoke() {
        runnable.permissionManager.doNext(runnable.s)
    }
}
