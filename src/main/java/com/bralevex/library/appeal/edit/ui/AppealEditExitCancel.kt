/*
 * Cancel action for the exit dialog; it does nothing, so the activity stays open.
 */
package com.bralevex.library.appeal.edit.ui

object AppealEditExitCancel : () -> Unit {
    override fun invoke() {
    }

}
