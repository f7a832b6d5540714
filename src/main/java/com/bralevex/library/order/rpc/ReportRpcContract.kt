package com.bralevex.library.order.rpc

import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.order.report.entity.ReportEditRequestBean
import com.bralevex.library.order.report.entity.ReportEditResponseBean
import com.bralevex.library.order.report.entity.ReportListBean
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.order.report.entity.ReportReasonItemBean

//工单投诉（行程报备）
interface ReportRpcContract {
    //报备列表
    fun queryReportList(
        params: Map<String, String>?,
        onSuccess: (result: ReportListBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //报备原因
    fun queryReportReasonList(
        onSuccess: (result: List<ReportReasonItemBean>?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //报备详情
    fun queryReportDetails(
        params: Map<String, String>?,
        onSuccess: (result: ReportListItemBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //提交报备
    fun createReport(
        params: ReportEditRequestBean,
        onSuccess: (result: ReportEditResponseBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )
}
