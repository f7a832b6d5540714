package com.bralevex.library.permission

import android.app.AlertDialog
import android.content.Context

/**
 * 多权限解释弹框
 */
internal object MultiPermissionExplainDialog {

    fun show(context: Context, pcs: List<PC>, callback: () -> Unit) {
        val message = pcs.joinToString("\n") { it.longDescription ?: it.shortDescription }
        AlertDialog.Builder(context)
            .setTitle("权限申请说明")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("我知道了") { dialog, _ ->
                dialog.dismiss()
                callback()
            }
            .show()
    }
}
