package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusHttpError

/**
 * Empty HTTP error consumer for [SystemMessagePresenter.navigateByAuditResult].
 */
object AuditHttpErrorHandler : (VenusHttpError?) -> Unit {
    override fun invoke(error: VenusHttpError?) {
        // ignored
    }
}
