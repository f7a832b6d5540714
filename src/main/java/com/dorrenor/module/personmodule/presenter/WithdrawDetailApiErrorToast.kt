/*
 * Shows the message of an API exception from the withdraw detail request as a toast.
 */
package com.dorrenor.module.personmodule.presenter

import com.bralevex.library.http.entity.VenusApiException
import com.dorrenor.widget.toast.ToastNotifier

object WithdrawDetailApiErrorToast : (VenusApiException)->Unit{
    override fun invoke(e: VenusApiException) {
        ToastNotifier.show(e.msg,3)
    }
}
