/*
 * Saves and reads the user's mode settings through the injected LxApi, showing loading on the view
 * while each request runs. setApi must be called before saveSetting or loadSetting, because a null
 * api means no request is made. Each call passes host and three callbacks to exec: the first
 * handles the result, and the other two dismiss loading and show the error message.
 */
package com.dorrenor.module.personmodule.presenter

import android.app.Activity
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.ModeSettingRequest
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.ModeSettingView
import com.bralevex.library.baselibrary.http.exec

class ModeSettingPresenter : BasePresenter<ModeSettingView>() {

    private var api: LxApi? = null

    fun setApi(api: LxApi) {
        this.api = api
    }

    /**
     * 保存模式设置
     * @param request 接口
     */
    fun saveSetting(request: ModeSettingRequest) {
        mvpView?.`showMvpLoading`()
        // On success the screen closes itself, but only when host is an Activity; otherwise it
        // stays open.
        api?.saveModeSetting(request)?.`exec`(host, {
            mvpView?.`dismissMvpLoading`()
            (host as? Activity)?.finish()
        }, {
            mvpView?.`dismissMvpLoading`()
            mvpView?.showError(it.msg)
        }, {
            mvpView?.showError(it.msg)
            mvpView?.`dismissMvpLoading`()
        })
    }

    /**
     * 读取模式设置信息
     */
    fun loadSetting() {
        mvpView?.`showMvpLoading`()
        api?.loadModeSetting()?.`exec`(host, {
            mvpView?.`dismissMvpLoading`()
            mvpView?.showModeSetting(it)
        }, {
            mvpView?.`dismissMvpLoading`()
            mvpView?.showError(it.msg)
        }, {
            mvpView?.`dismissMvpLoading`()
            mvpView?.showError(it.msg)
        })
    }

}
