/*
 * API-error callback that accepts a VenusApiException and does nothing with it, so the error is
 * dropped.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusApiException

object IgnoreApiErrorHandlerD : Function1<VenusApiException, Unit> {
    override fun invoke(p1: VenusApiException) {
    }
}
