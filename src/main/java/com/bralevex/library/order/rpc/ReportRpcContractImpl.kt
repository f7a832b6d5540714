package com.bralevex.library.order.rpc

import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.order.report.entity.ReportEditRequestBean
import com.bralevex.library.order.report.entity.ReportEditResponseBean
import com.bralevex.library.order.report.entity.ReportListBean
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.order.report.entity.ReportReasonItemBean
import com.bralevex.library.baselibrary.rpc.RpcImplManager

/**
 * 工单投诉（行程报备）请求，通过 LxApi 访问服务端
 */
internal class ReportRpcContractImpl : ReportRpcContract {

    private val lxApi get() = RpcImplManager.api

    override fun queryReportList(
        params: Map<String, String>?,
        onSuccess: (result: ReportListBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryReportList(params).exec(onSuccess, { onError(it ?: VenusHttpError(null, null, null)) }, onApiException)
    }

    override fun queryReportReasonList(
        onSuccess: (result: List<ReportReasonItemBean>?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryReportReasonList().exec(onSuccess, { onError(it ?: VenusHttpError(null, null, null)) }, onApiException)
    }

    override fun queryReportDetails(
        params: Map<String, String>?,
        onSuccess: (result: ReportListItemBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryReportDetails(params).exec(onSuccess, { onError(it ?: VenusHttpError(null, null, null)) }, onApiException)
    }

    override fun createReport(
        params: ReportEditRequestBean,
        onSuccess: (result: ReportEditResponseBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.createReport(params).exec(onSuccess, { onError(it ?: VenusHttpError(null, null, null)) }, onApiException)
    }
}
