package com.torsavio.module.business.webview.bridge

import com.bralevex.library.permission.PermissionManager

internal class WebJsBridgeOcrTakePhotoClosure(
    val bridge: WebJsBridge,
    val type: Int,
    val callbackFunction: String
) :
    Function1<PermissionManager.ResultBuilder, Unit> {

    override fun invoke(builder: PermissionManager.ResultBuilder) {
        with(builder) {
            onGranted(WebJsBridgeOcrTakePhotoClosure1x1(this@WebJsBridgeOcrTakePhotoClosure))
            onExplain(WebJsBridgeOcrTakePhotoClosure1x2(this@WebJsBridgeOcrTakePhotoClosure))
        }
    }
}
