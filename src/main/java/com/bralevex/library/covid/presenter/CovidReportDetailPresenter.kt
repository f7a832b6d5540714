/*
 * Queries one report's detail and hands the outcome to the view: the returned bean on success, or
 * only the error message on either an HTTP or an API failure.
 */
package com.bralevex.library.covid.presenter

import com.bralevex.library.covid.contract.CovidReportDetailContract
import com.bralevex.library.covid.entity.CovidReportEditRequestBean
import com.bralevex.library.covid.rpc.mCovidRpcContract
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

class CovidReportDetailPresenter(private val iView: CovidReportDetailContract.View) {

    internal fun startRequest(id: String?) {
        val param = HashMap<String,String>()
        // A null id sends an empty map with no "id" key; if mCovidRpcContract is null, no request
        // is made and no view callback fires.
        id?.let {
            param.put("id",it)
        }
        mCovidRpcContract?.queryReportDetail(param,
            successCallback = { bean: CovidReportEditRequestBean ->
                iView.queryDetailSuccess(bean)
            },
            httpCallback = { error: VenusHttpError ->
                iView.queryDetailError(error.msg)
            },
            apiCallback = { error: VenusApiException ->
                iView.queryDetailError(error.msg)
            }
        )
    }
}
