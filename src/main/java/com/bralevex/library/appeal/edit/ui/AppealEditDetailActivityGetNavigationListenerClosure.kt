/*
 * Makes the navigation action on the appeal edit page ask for confirmation before leaving, wiring
 * the exit confirm and cancel actions into the dialog.
 */
package com.bralevex.library.appeal.edit.ui

import com.bralevex.library.DialogManager

class AppealEditDetailActivityGetNavigationListenerClosure(private val activity: AppealEditDetailActivity): () -> Unit {
    override fun invoke() {
        DialogManager.showAlertConfirm(activity,"确定要离开处置申诉页面吗？",
            "确定","取消",AppealEditExitConfirm(activity),AppealEditExitCancel)
    }

}
