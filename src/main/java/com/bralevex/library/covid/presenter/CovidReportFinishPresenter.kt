/*
 * Fetches a health report's status through the shared mCovidRpcContract and turns it into a
 * ReportFinish view that is handed to callBack.renderView. Status 0 gives a waiting view, 1 gives
 * a success view, and anything else, including a null bean, gives a failed view and also starts a
 * complain-count query. Errors and failures from either query go to callBack.onError with the
 * response message or ERROR_DEFAULT, plus a retry lambda that reissues the same query. When
 * mCovidRpcContract is null, no query runs and the callback is never called.
 */
package com.bralevex.library.covid.presenter

import android.content.Context
import android.text.TextUtils
import com.bralevex.library.covid.contract.CovidReportSuccessView
import com.bralevex.library.covid.entity.HealthStatusBean
import com.bralevex.library.covid.entity.ReportFinish
import com.bralevex.library.covid.entity.ReportFinishFailed
import com.bralevex.library.covid.entity.ReportFinishSuccess
import com.bralevex.library.covid.entity.ReportFinishWaiting
import com.bralevex.library.covid.rpc.mCovidRpcContract

class CovidReportFinishPresenter constructor(private val ctx: Context, id: String?, internal val callBack: CovidReportSuccessView) {

    companion object {
        private const val ERROR_DEFAULT = "网络异常，请重试"
        const val STATE_WAITING = 0
        const val STATE_SUCCESS = 1
        const val STATE_FAILED = 2
    }

    // 0 = waiting, 1 = success, anything else (or no status) = failed
    private fun createStateView(status : HealthStatusBean?) : ReportFinish{
        return when (status?.status) {
            0 -> {
                ReportFinishWaiting(ctx)
            }
            1 -> {
                ReportFinishSuccess(ctx)
            }
            else -> {
                // The count query starts while the failed view is being built, so a positive count
                // leads to a second renderView call with a count-based ReportFinishFailed besides
                // the remark-based one returned here.
                loadCount()
                // A null bean or a null remark yields an empty remark.
                val remark = status?.remark ?:""
                ReportFinishFailed(ctx = ctx , remark = remark)
            }
        }
    }
    internal fun loadCount(){
        mCovidRpcContract?.queryHealthComplainCount(success = {
            (if(it?.count ==null) 0 else it?.count!!)?.let {count->
                if(count > 0){
                    callBack.renderView(ReportFinishFailed(ctx, count))
                }
            }
        }, error = {
            callBack.onError(it.msg ?: ERROR_DEFAULT){
                // Retry reissues only the count query, not the status query.
                loadCount()
            }
        }, fail = {
            callBack.onError(it.msg ?: ERROR_DEFAULT){
                loadCount()
            }
        })
    }

    val id: String?

    init {
        this.id = id
    }

    fun loadStatus(reportId:String) {
        var params: MutableMap<String, String> = mutableMapOf()
        // An empty reportId sends an empty params map, so the status is queried without a
        // reportId.
        if(!TextUtils.isEmpty(reportId)){
            params["reportId"] = reportId
        }
        mCovidRpcContract?.queryHealthStatus(
            params = params,
            success = {
                callBack.renderView(createStateView(it))
            }, error = {
                callBack.onError(it.msg ?: ERROR_DEFAULT){
                    // Retry reuses the same reportId, keeping the params identical to the first
                    // attempt.
                    loadStatus(reportId)
                }
            }, fail = {
                callBack.onError(it.msg ?: ERROR_DEFAULT){
                    loadStatus(reportId)
                }
            }
        )
    }
}
