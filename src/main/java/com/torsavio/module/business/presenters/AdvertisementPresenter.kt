/*
 * Presenter typed to AdvertisementView through BasePresenter, adding a single setter that accepts
 * an LxApi.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.basecommon.LxApi
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.AdvertisementView

/**
 * 开机广告
 */
class AdvertisementPresenter : BasePresenter<AdvertisementView>() {

    fun setLxApi(lxApi: LxApi) {
    }

}
