package com.bralevex.library.recoder.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * 录音权限被拒绝后的提示框：引导司机去设置中打开录音权限
 */
class RecorderPermissionDialog private constructor(private val dialog: AlertDialog) {

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dialog.setOnDismissListener(listener)
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    class Builder(private val context: Context) {

        private var canCancel = true

        private var listener: (() -> Unit)? = null

        fun setCanCancel(canCancel: Boolean): Builder {
            this.canCancel = canCancel
            return this
        }

        /**
         * 点击"去设置"
         */
        fun setListener(listener: () -> Unit): Builder {
            this.listener = listener
            return this
        }

        fun build(): RecorderPermissionDialog {
            val builder = AlertDialog.Builder(context)
                .setTitle("录音权限未开启")
                .setMessage("记录行程录音，保证司乘安全，请在设置中允许应用获取此设备的录音权限。")
                .setCancelable(canCancel)
                .setPositiveButton("去设置") { dialog, _ ->
                    dialog.dismiss()
                    listener?.invoke()
                }
            if (canCancel) {
                builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            }
            return RecorderPermissionDialog(builder.create().apply { setCanceledOnTouchOutside(canCancel) })
        }
    }
}
