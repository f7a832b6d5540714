package com.dorrenor.ordermodule

import com.dorrenor.widget.dialog.loading.SkioAlertDialog

internal object OrderOperationActivityClosure4 : SkioAlertDialog.OnPositiveListener {
    override fun onClick(which: String?, dialog: SkioAlertDialog) {
        dialog.dismiss()
    }
}
