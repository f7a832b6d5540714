/*
 * Presenter for an order detail screen that issues LxApi requests and forwards the results to the
 * attached OrderActionView. setApi must be called first. While api is null, every request method
 * does nothing beyond its early checks and loading indicator. Each request runs through exec with
 * a success handler and separate handlers for HTTP errors and API errors, and several of them
 * report failures through onOrderStateError. The cancel-times and cancel-order requests show a
 * loading indicator before the request and hide it in doFinally.
 */
package com.dorrenor.ordermodule.presenter

import android.text.TextUtils
import androidx.core.app.ComponentActivity
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.order.CancelOrderResponse
import com.torsavio.module.basecommon.response.order.CancelRuleCountResponse
import com.torsavio.module.basecommon.response.order.CancelRuleResponse
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.torsavio.module.basecommon.response.order.OrderReportResponse
import com.torsavio.module.basecommon.response.order.OrderTrackResponse
import com.dorrenor.ordermodule.R
import com.dorrenor.ordermodule.contract.OrderActionView
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

/**
 * @description 订单详情
 */
class OrderDetailPresenter : BasePresenter<OrderActionView>() {

    private var api: LxApi? = null

    fun loadOrderDetail(orderId: String){
        // An empty id is reported as the default exception message instead of issuing a request. A
        // null response body is reported the same way.
        if (TextUtils.isEmpty(orderId)){
            mvpView?.onOrderStateError(BaseApplication.getAppContext().getString(R.string.str_exception_default))
            return
        }
        api?.orderDetail(
            orderId
        )?.exec(host as? ComponentActivity, true, { data: OrderDetail? ->
            if (data != null){
                mvpView?.onOrderDetailLoaded(data)
            } else {
                mvpView?.onOrderStateError(BaseApplication.getAppContext().getString(R.string.str_exception_default))
            }
        }, {
            err: VenusHttpError ->
            mvpView?.onOrderStateError(err.msg)
        }, {
            err: VenusApiException ->
            mvpView?.onOrderStateError(err.msg)
        })
    }

    fun loadCancelRule(orderNo: String){
        // Failures are ignored, so the view only hears about a successful response, which may
        // itself be null.
        api?.queryCancelRule(orderNo)?.exec(host, { data: CancelRuleResponse? ->
            mvpView?.onCancelRuleLoaded(data)
        }, {
            // 忽略错误
        }, {
            // 忽略错误
        })
    }

    fun loadCancelTimes(ruleId: String){
        mvpView?.showMvpLoading()
        // doFinally hides the loading indicator on success and on both error paths.
        api?.queryCancelTimes(ruleId)?.doFinally {
            mvpView?.dismissMvpLoading()
        }?.exec(host, { data: CancelRuleCountResponse? ->
            if (data != null) {
                // A null body produces no callback, so the view only sees the loader being
                // dismissed.
                mvpView?.onCancelRuleCountLoaded(true, data, null)
            }
        }, {
            err: VenusHttpError ->
            mvpView?.onCancelRuleCountLoaded(false, null, err.msg)
        }, {
            err: VenusApiException ->
            mvpView?.onCancelRuleCountLoaded(false, null, err.msg)
        })
    }

    fun setApi(api: LxApi) {
        this.api = api
    }

    fun loadTripTrack(orderId: String) {
        // An empty id returns with no view callback. Any failure clears the view state rather than
        // showing an error.
        if (orderId.isEmpty()) {
            return
        }

        api?.getTripTrack(orderId)?.exec(host, { data: OrderTrackResponse? ->
            data?.let {
                mvpView?.onOrderTrackLoaded(data = data)
            }
        }, {
            mvpView?.clearState()
        }, {
            mvpView?.clearState()
        })
    }

    fun cancelOrder(orderId: String, cancelType: Int) {
        mvpView?.showMvpLoading()
        // The request body is built from string values. For example, cancelType 2 is sent as "2".
        val params = mapOf(
            "orderNo" to orderId,
            "cancelType" to cancelType.toString()
        )

        api?.driverCancelOrder(RequestUtil.create(params))?.doFinally {
            mvpView?.dismissMvpLoading()
        }?.exec(host, { data: CancelOrderResponse? ->
            data?.let {
                mvpView?.onCancelOrderResult(data = data, cancelType = cancelType)
            }
        }, {
            // HTTP errors pass errorCode and API errors pass code, so the view receives a code on
            // both paths.
            mvpView?.onOrderStateError(it.msg, it.errorCode)
        }, {
            mvpView?.onOrderStateError(it.msg, it.code)
        })
    }

    fun checkIfReportOrder(orderId: String?) {
        // Null or blank ids skip the request. The report, possibly null, is passed straight to the
        // view.
        if (orderId.isNullOrBlank()) {
            return
        }

        api?.checkIfReportOrder(orderId)?.exec(host as? ComponentActivity, true, { orderReport: OrderReportResponse? ->
            mvpView?.onOrderReportLoaded(orderReport)
        }, error@{ error: VenusHttpError ->
            mvpView?.onOrderStateError(error.msg)
        }, error@{ error: VenusApiException ->
            mvpView?.onOrderStateError(error.msg)
        })
    }
}
