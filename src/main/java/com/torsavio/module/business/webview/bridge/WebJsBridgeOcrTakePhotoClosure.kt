/*
 * Configures a permission result builder by registering one handler for the granted outcome and
 * another for the explain outcome.
 */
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
            // Each handler is given this closure, which carries bridge, type and callbackFunction.
            onGranted(WebJsBridgeOcrTakePhotoOpenCamera(this@WebJsBridgeOcrTakePhotoClosure))
            onExplain(WebJsBridgeOcrTakePhotoPostPermissionExplain(this@WebJsBridgeOcrTakePhotoClosure))
        }
    }
}
