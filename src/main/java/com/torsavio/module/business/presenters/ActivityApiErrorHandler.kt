package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusApiException

/**
 * Empty API error consumer used by [SystemMessagePresenter.fetchActivityDetail].
 */
object ActivityApiErrorHandler : (VenusApiException) -> Unit {
    override fun invoke(error: VenusApiException) {
        // ignored
    }
}
