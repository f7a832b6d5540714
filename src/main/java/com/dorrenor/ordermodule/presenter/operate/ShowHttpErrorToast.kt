/*
 * Same as the API handler, but for HTTP errors: it toasts the error's msg.
 */
package com.dorrenor.ordermodule.presenter.operate

import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.http.entity.VenusHttpError

internal object ShowHttpErrorToast : (VenusHttpError) -> Unit {
    override fun invoke(error: VenusHttpError) {
        ToastNotifier.show(error.msg)
    }
}
