/*
 * Asks, through the API given to setApi, whether navigation is enabled for the cached user's city,
 * and passes the answer or an error message to the view after closing the loading indicator.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.NaviSettingView
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.http.exec

class NaviSettingPresenter : BasePresenter<NaviSettingView>() {

    private var api: LxApi? = null

    fun setApi(api: LxApi) {
        this.api = api
    }

    /**
     * 查询导航当前城市状态
     */
    fun queryNaviEnableState() {
        mvpView?.`showMvpLoading`()
        // With no city code, or before setApi is called, this chain yields null, so the elvis
        // branch only dismisses the loading indicator.
        UserCacheModel.instance.`user`.cityCode?.let {
            // Both failure callbacks behave the same way and show the error's msg.
            api?.queryNavigationEnableState(it)?.`exec`(host, {
                mvpView?.`dismissMvpLoading`()
                mvpView?.showNaviSetting(it)
            }, {
                mvpView?.`dismissMvpLoading`()
                mvpView?.showError(it.msg)
            }, {
                mvpView?.`dismissMvpLoading`()
                mvpView?.showError(it.msg)
            })
        } ?: mvpView?.`dismissMvpLoading`()

    }

}
