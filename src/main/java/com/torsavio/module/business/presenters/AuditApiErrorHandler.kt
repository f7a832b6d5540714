package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusApiException

/**
 * Empty API error consumer for [SystemMessagePresenter.navigateByAuditResult].
 */
object AuditApiErrorHandler : (VenusApiException) -> Unit {
    override fun invoke(error: VenusApiException) {
        // ignored
    }
}
