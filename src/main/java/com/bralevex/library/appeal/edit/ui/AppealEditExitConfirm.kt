/*
 * Confirm action for the exit dialog; it finishes the given detail activity.
 */
package com.bralevex.library.appeal.edit.ui

class AppealEditExitConfirm(private val activity: AppealEditDetailActivity): () ->Unit {
    override fun invoke() {
        activity.finish()
    }
}
