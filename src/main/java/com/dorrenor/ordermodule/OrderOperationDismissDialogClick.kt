/*
 * A stateless, shared positive-button listener that only dismisses the dialog.
 */
package com.dorrenor.ordermodule

import com.dorrenor.widget.dialog.loading.SkioAlertDialog

internal object OrderOperationDismissDialogClick : SkioAlertDialog.OnPositiveListener {
    override fun onClick(which: String?, dialog: SkioAlertDialog) {
        dialog.dismiss()
    }
}
