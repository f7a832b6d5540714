/*
 * Sets up a permission request: on grant it hands control to a pick handler built from this
 * closure, and when an explanation is needed it shows a dialog first.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import android.content.Context
import android.net.Uri
import com.bralevex.library.permission.PC
import com.bralevex.library.permission.PermissionManager.ResultBuilder
import com.bralevex.library.permission.SinglePermissionExplainDialog

class GalleryCameraManagerGalleryImageClickClosure(val imageWidth: Int?,
                        val context: Context,
                        val onTakePhoto: (Uri) -> Unit): Function1<ResultBuilder, Unit> {

    override fun invoke(it: ResultBuilder) {
        it.onGranted(GalleryCameraManagerGalleryImagePickOnGranted(this))
        it.onExplain { permissionManger, permissions ->// 权限解释界面
            SinglePermissionExplainDialog.show(context, PC("", "上传行程中录音等功能需要用到存储权限，请允许应用获取此设备的存储权限。")) {
                // Runs from the dialog's callback and resumes the manager's request for the same
                // permissions, so the flow continues after the explanation.
                permissionManger.doNext(permissions)
            }
        }
    }

}
