/*
 * Posts the explanation step for an OCR photo permission request onto the main thread. It wraps
 * this handler together with the manager and string, so the request can later resume through
 * doNext.
 */
package com.torsavio.module.business.webview.bridge

import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.permission.PermissionManager

/**
 * 需要说明权限用途：切到主线程处理
 */
internal class WebJsBridgeOcrTakePhotoPostPermissionExplain(
    val permissionCallback: WebJsBridgeOcrTakePhotoClosure
) : (PermissionManager, String) -> Unit {
    override fun invoke(permissionManager: PermissionManager, s: String) {
        GlobalTool.getMainHandler().post(WebJsBridgeOcrTakePhotoShowPermissionExplain(this, permissionManager, s))
    }
}
