/*
 * Fetches the list of report reasons through the shared report RPC contract. The view gets the
 * list, an empty-state call when the list is null or empty, or the failure message.
 */
package com.bralevex.library.order.report.presenter

import com.bralevex.library.order.report.contract.ReportReasonContract
import com.bralevex.library.order.report.entity.ReportReasonItemBean
import com.bralevex.library.order.rpc.mReportRpcContract

class ReportReasonPresenter(private val iView: ReportReasonContract.View) {

    private fun onSuccess(list: List<ReportReasonItemBean>?) {
        if (list.isNullOrEmpty()) {
            iView.queryReasonListEmpty()
            return
        }

        // Because isNullOrEmpty returned false, Kotlin smart-casts list to non-null here.
        iView.queryReasonListSuccess(list)
    }

    internal fun startRequest() {
        mReportRpcContract?.queryReportReasonList(
                {
                    onSuccess(it)
                }, {
                    iView.queryReasonListError(it.msg)
                }, {
                    iView.queryReasonListError(it.msg)
                }
        )
    }
}
