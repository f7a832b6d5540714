/*
 * Presenter that loads cancel reasons into the attached view and sends an order cancellation,
 * keeping a loading indicator up until the request ends.
 */
package com.dorrenor.ordermodule.presenter

import androidx.activity.ComponentActivity
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.CancelOrderRequest
import com.dorrenor.ordermodule.contract.RoutePlanView
import com.bralevex.arch.mvp.BasePresenter
import io.reactivex.functions.Action
import com.bralevex.library.UpdateCancelReasonModel
import com.bralevex.library.baselibrary.http.exec

class UpdateCancelReasonPresenter(private val activity: ComponentActivity, mApi: LxApi) :
    BasePresenter<RoutePlanView>() {

    /**
     * Built on first access from the API instance passed to the constructor.
     */
    private val model by lazy {
        UpdateCancelReasonModel(mApi)
    }


    fun loadCancelReasons() {
        val routes = model.getCancelReasons(activity.applicationContext)
        // The safe call skips the update when no view is attached.
        mvpView?.showRoutePlans(routes)
    }

    fun cancelOrder(orderNo: String, reason: String?) {
        val cancelOrderRequest = CancelOrderRequest(reason = reason, orderNo = orderNo)
        mvpView?.showMvpLoading()
        // doFinally hides the loading indicator however the request ends, including on error or
        // disposal.
        val result = model.updateCancelReason(cancelOrderRequest).doFinally(object : Action {
            override fun run() {
                mvpView?.dismissMvpLoading()
            }
        })

        // Every callback passed here shows the same view error.
        exec<Any?>(result, activity, {
            mvpView?.showRoutePlanError()
        }, {
            mvpView?.showRoutePlanError()
        }, {
            mvpView?.showRoutePlanError()
        })

    }


}
