/*
 * Requests the record-audio permission through PermissionManager and handles three outcomes. A
 * grant runs the caller's function. A denial shows a dialog that leads to the app's system
 * settings page. A request for an explanation shows a rationale dialog before the request
 * continues. The shared isShowing flag blocks new checks while the denial dialog is open.
 */
package com.bralevex.library.recoder

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.bralevex.library.permission.PC
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.permission.SinglePermissionExplainDialog
import com.bralevex.library.recoder.ui.dialog.RecorderPermissionDialog

/**
 * 录音权限管理器
 */
object RecordPermissionManager {
    var isShowing = false

    fun checkPermission(
        activity: Activity,
        canCancel: Boolean = true,
        grantedFunction: (() -> Unit)? = null,
        dialogFunction: (() -> Unit)? = null
    ) {
        // While a denial dialog is open, the call returns silently, so neither callback runs.
        if (isShowing) return
        PermissionManager.getInstance()
            .requestPermission(activity, arrayOf(Manifest.permission.RECORD_AUDIO), true) {
                onGranted {
                    grantedFunction?.invoke()
                }
                onDenied {
                    dialogFunction?.invoke()
                    RecorderPermissionDialog.Builder(activity)
                        .setCanCancel(canCancel)
                        .setListener {
                            toSelfSetting(activity)
                        }
                        .build()
                        .apply {
                            // Dismissing the dialog, by cancelling or otherwise, clears the flag
                            // so the next check can run.
                            setOnDismissListener { isShowing = false }
                        }.show()
                        .apply {
                            // The flag is set after show(); setShowing1 can also change it from
                            // outside.
                            isShowing = true
                        }
                }
                onExplain { permissionManager, strings ->
                    SinglePermissionExplainDialog.show(
                        activity,
                        PC("", "记录行程录音，保证司乘安全，请允许应用获取此设备的录音权限。")
                    ) {
                        // The request continues only through the explanation dialog's callback.
                        permissionManager.doNext(strings)
                    }
                }

            }
    }

    //跳转到应用设置界面
    fun toSelfSetting(context: Context) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    fun setShowing1(bol:Boolean){
        isShowing = bol
    }

    private const val CAMERA = "填写资料时需上传身份证照片、车辆照片等信息，请允许应用获取此设备的拍照/相册权限。"
}
