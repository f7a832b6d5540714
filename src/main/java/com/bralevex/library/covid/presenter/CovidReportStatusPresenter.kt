/*
 * Queries the health status with empty params through mCovidRpcContract and forwards the bean to
 * the view; both error and fail paths pass only the message, which may be null, and offer no
 * retry.
 */
package com.bralevex.library.covid.presenter

import com.bralevex.library.covid.contract.CovidReportStatusContract
import com.bralevex.library.covid.rpc.mCovidRpcContract

class CovidReportStatusPresenter constructor(private val iView: CovidReportStatusContract.View) {

    fun queryHealthReportStatus() {
        mCovidRpcContract?.queryHealthStatus(params = mutableMapOf(), success = {
            iView.queryStatusSuccess(it)
        }, error = {
            iView.queryStatusError(it.msg)
        }, fail = {
            iView.queryStatusError(it.msg)
        })
    }

}
