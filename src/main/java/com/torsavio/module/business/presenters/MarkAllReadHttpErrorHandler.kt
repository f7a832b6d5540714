package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusHttpError

/**
 * Empty consumer for HTTP failures on [SystemMessagePresenter.markAllRead].
 */
object MarkAllReadHttpErrorHandler : (VenusHttpError?) -> Unit {
    override fun invoke(error: VenusHttpError?) {
        // intentionally silent
    }
}
