/*
 * API-error callback that passes each VenusApiException to LogUtil.e and does nothing else with
 * it.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.log.LogUtil

object LogApiErrorHandler : Function1<VenusApiException, Unit> {
    override fun invoke(p1: VenusApiException) {
        LogUtil.e(p1)
    }
}
