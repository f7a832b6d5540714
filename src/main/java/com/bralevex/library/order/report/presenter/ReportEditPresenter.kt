/*
 * Submits a new report through the shared report RPC contract and reports back to the view. The
 * returned value goes to editReportSuccess, and the message from either failure callback goes to
 * editReportError.
 */
package com.bralevex.library.order.report.presenter

import com.bralevex.library.order.report.contract.ReportEditContract
import com.bralevex.library.order.report.entity.ReportEditRequestBean
import com.bralevex.library.order.rpc.mReportRpcContract

class ReportEditPresenter(private val iView: ReportEditContract.View) {

    internal fun startRequest(orderNo: String?, reasonId: String?, content: String?, imgUrlList: List<String>?) {
        val requestBean = ReportEditRequestBean(orderNo, reasonId, content, imgUrlList)
        // When mReportRpcContract is null, the safe call skips the request, so the view gets no
        // callback at all.
        mReportRpcContract?.createReport(requestBean,
            {
                iView.editReportSuccess(it)
            }, {
                iView.editReportError(it.msg)
            }, {
                iView.editReportError(it.msg)
            }
        )
    }

}
