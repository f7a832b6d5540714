/*
 * Fetches one report's details through the shared report RPC contract and forwards the result to
 * queryDetailSuccess, or the message from either failure callback to queryDetailError.
 */
package com.bralevex.library.order.report.presenter

import com.bralevex.library.order.report.contract.ReportDetailContract
import com.bralevex.library.order.rpc.mReportRpcContract
import java.util.HashMap

class ReportDetailPresenter (private val iView: ReportDetailContract.View) {

    internal fun startRequest(reasonId: String?) {
        val params = HashMap<String, String>()
        // A null reasonId is sent as an empty string, because the map holds only non-null values.
        params["reasonId"] = reasonId ?: ""

        mReportRpcContract?.queryReportDetails(params,
            {
                iView.queryDetailSuccess(it)
            }, {
                iView.queryDetailError(it.msg)
            }, {
                iView.queryDetailError(it.msg)
            }
        )
    }

}
