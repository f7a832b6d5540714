/*
 * HTTP-error callback that discards any VenusHttpError, null or not; FetchAdsCoroutine passes it
 * to LxHttpUtil.exec.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusHttpError

object IgnoreHttpErrorHandlerG : Function1<VenusHttpError?, Unit> {
    override fun invoke(p1: VenusHttpError?) {
    }
}
