package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusHttpError

/**
 * Empty HTTP error consumer used by [SystemMessagePresenter.fetchActivityDetail].
 */
object ActivityHttpErrorHandler : (VenusHttpError?) -> Unit {
    override fun invoke(error: VenusHttpError?) {
        // ignored
    }
}
