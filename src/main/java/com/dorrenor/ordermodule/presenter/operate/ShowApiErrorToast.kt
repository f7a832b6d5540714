/*
 * Function object that shows an API exception's msg text in a toast, usable wherever a
 * (VenusApiException) -> Unit handler is expected.
 */
package com.dorrenor.ordermodule.presenter.operate

import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.http.entity.VenusApiException

internal object ShowApiErrorToast : (VenusApiException) -> Unit {
    override fun invoke(error: VenusApiException) {
        ToastNotifier.show(error.msg)
    }
}
