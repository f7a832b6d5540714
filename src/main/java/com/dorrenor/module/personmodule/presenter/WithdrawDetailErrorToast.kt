/*
 * Toasts the message of an HTTP error from the withdraw detail request, so a null error yields a
 * null message.
 */
package com.dorrenor.module.personmodule.presenter

import com.bralevex.library.http.entity.VenusHttpError
import com.dorrenor.widget.toast.ToastNotifier

object WithdrawDetailErrorToast : (VenusHttpError?)->Unit{
    override fun invoke(e: VenusHttpError?) {
        ToastNotifier.show(e?.msg,3)
    }
}
