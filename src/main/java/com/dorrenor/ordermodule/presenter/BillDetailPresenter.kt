/*
 * Fetches one order's bill detail through the API and passes the outcome to a BillDetailView. A
 * non-null result is shown together with the caller's send type and relay number, while either
 * failure callback hides the detail.
 */
package com.dorrenor.ordermodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.order.BillDetail
import com.dorrenor.ordermodule.contract.BillDetailView
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.baselibrary.http.exec

/**
 * 订单详情交互处理器
 */
class BillDetailPresenter (
    private val api: LxApi
){

    fun loadBillDetail(
        orderNo: String,
        activity: BaseActivity,
        view: BillDetailView,
        sendOrderType: Int,
        relayOrderNo: String? = null
    ) {
        val result = api.getBillDetail(orderNo)
        exec<BillDetail?>(
            result, activity, showLoading = true, onSuccess = {
                it?.run {
                    // A null result calls neither view method, so the view keeps whatever it
                    // showed before.
                    view.showBillDetail(this, sendOrderType, relayOrderNo)
                }
            }, onError = {
                view.hideBillDetail()
            }, onApiError = {
                view.hideBillDetail()
            })
    }

}
