/*
 * Suspending function object that waits, then requests ads through the presenter's api and shows
 * them on the presenter's activity while ignoring HTTP and API errors.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.bralevex.library.baselibrary.http.LxHttpUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class FetchAdsCoroutine(private val presenter: MainPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The 1.5-second pause suspends the coroutine rather than blocking its thread.
        delay(1500L)
        LxHttpUtil.exec<AdsResponse>(
            presenter.api.getAds(2),
            presenter.activity,
            {
                // A null result is skipped, so showAdvertisements only receives a response.
                if (it != null) {
                    presenter.activity.showAdvertisements(it)
                }
            },
            IgnoreHttpErrorHandlerG,
            IgnoreApiErrorHandlerG
        )
    }
}
