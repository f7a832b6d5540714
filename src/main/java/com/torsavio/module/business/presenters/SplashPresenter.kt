/*
 * Fetches ads through an injected API and passes the result, or only an error message, to the
 * attached view.
 */
package com.torsavio.module.business.presenters

import androidx.core.app.ComponentActivity
import com.torsavio.module.basecommon.LxApi
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.SplashView

class SplashPresenter : BasePresenter<SplashView>() {
    private var api: LxApi? = null
    /**
     * Must be called before loadAds, because loadAds does nothing while the API is still null.
     */
    fun setApi(api: LxApi) {
        this.api = api
    }


    fun loadAds() {
        // The host is passed only if it is a ComponentActivity and is null otherwise; both error
        // callbacks forward just the message to onAdsError.
        api?.getAds(1)?.let { call ->
            LxHttpUtil.exec(
                call,
                getHost() as? ComponentActivity, { adsResponse ->
                    getMvpView()?.onAdsLoaded(adsResponse)
                }, { error ->
                    getMvpView()?.onAdsError(error?.msg)
                }, { error ->
                    getMvpView()?.onAdsError(error.msg)
                }
            )
        }
    }
}
