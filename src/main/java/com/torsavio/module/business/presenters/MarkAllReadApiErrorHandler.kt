package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusApiException

/**
 * Empty consumer for API failures on [SystemMessagePresenter.markAllRead].
 */
object MarkAllReadApiErrorHandler : (VenusApiException) -> Unit {
    override fun invoke(error: VenusApiException) {
        // intentionally silent
    }
}
