/*
 * Loads and saves mode settings through LxApi and passes the results to its view. setApi must be
 * called before either action; otherwise the request is skipped. Each callback hides the loading
 * indicator before giving the view its data or an error message.
 */
package com.dorrenor.demo.personmodule.presenter

import android.app.Activity

import com.dmap.api.ModeSettingContract
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.ModeSettingRequest
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.http.exec

class ModeSettingPresenter : BasePresenter<ModeSettingContract.View>(), ModeSettingContract.Presenter {
    private var api: LxApi? = null

    fun setApi(lxApi: LxApi) {
        api = lxApi
    }

    /**
     * Every response, success or error, dismisses the loading indicator shown here.
     */
    override fun loadModeSetting() {
        mvpView?.showMvpLoading()
        api?.loadModeSetting()?.exec(
                host,
                onError = {
                    mvpView?.dismissMvpLoading()
                    mvpView?.showError(it.msg)
                },
                onSuccess = {
                    mvpView?.dismissMvpLoading()
                    mvpView?.onModeSettingLoaded(it)
                },
                onVenusError = {
                    mvpView?.dismissMvpLoading()
                    mvpView?.showError(it.msg)
                }
        )
    }

    /**
     * On success the view gets no data; instead the host is finished when it is an Activity, which
     * closes the screen after saving.
     */
    override fun saveModeSetting(request: ModeSettingRequest) {
        mvpView?.showMvpLoading()
        api?.saveModeSetting(request)?.exec(
                host,
                onError = {
                    mvpView?.dismissMvpLoading()
                    mvpView?.showError(it.msg)
                },
                onSuccess = {
                    mvpView?.dismissMvpLoading()
                    val activity = host as? Activity
                    activity?.finish()
                },
                onVenusError = {
                    mvpView?.showError(it.msg)
                    mvpView?.dismissMvpLoading()
                }
        )
    }
}
