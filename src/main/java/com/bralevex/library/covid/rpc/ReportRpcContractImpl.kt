package com.bralevex.library.covid.rpc

import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.rpc.RpcImplManager
import com.bralevex.library.covid.entity.CovidReportCheckFaceBean
import com.bralevex.library.covid.entity.CovidReportEditRequestBean
import com.bralevex.library.covid.entity.CovidReportEditResponseBean
import com.bralevex.library.covid.entity.HealthCountBean
import com.bralevex.library.covid.entity.HealthReportRuleBean
import com.bralevex.library.covid.entity.HealthStatusBean
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

/**
 * 防疫（健康申报）请求，通过 LxApi 访问服务端
 */
internal class ReportRpcContractImpl : ReportRpcContract {

    private val lxApi get() = RpcImplManager.api

    override fun queryHealthStatus(
        params: Map<String, String>?,
        success: (result: HealthStatusBean) -> Unit,
        error: (error: VenusHttpError) -> Unit,
        fail: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryHealthStatus(params).exec(success, error, fail)
    }

    override fun queryHealthComplainCount(
        success: (result: HealthCountBean) -> Unit,
        error: (error: VenusHttpError) -> Unit,
        fail: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryHealthComplainCount().exec(success, error, fail)
    }

    override fun queryBeforeReportDetail(
        params: Map<String, String>?,
        successCallback: (result: CovidReportEditRequestBean) -> Unit,
        httpCallback: (error: VenusHttpError) -> Unit,
        apiCallback: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryBeforeReportDetail(params ?: emptyMap()).exec(successCallback, httpCallback, apiCallback)
    }

    override fun queryReportDetail(
        params: Map<String, String>?,
        successCallback: (result: CovidReportEditRequestBean) -> Unit,
        httpCallback: (error: VenusHttpError) -> Unit,
        apiCallback: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryReportDetail(params).exec(successCallback, httpCallback, apiCallback)
    }

    override fun createReport(
        params: CovidReportEditRequestBean,
        successCallback: (result: CovidReportEditResponseBean) -> Unit,
        httpCallback: (error: VenusHttpError) -> Unit,
        apiCallback: (error: VenusApiException) -> Unit
    ) {
        lxApi.createReport(params).exec(successCallback, httpCallback, apiCallback)
    }

    override fun queryHealthReportRule(
        successCallback: (result: HealthReportRuleBean) -> Unit,
        httpCallback: (error: VenusHttpError) -> Unit,
        apiCallback: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryHealthReportRule().exec(successCallback, httpCallback, apiCallback)
    }

    @Suppress("UNCHECKED_CAST")
    override fun checkFace(
        params: Map<String, String>?,
        successCallback: (result: CovidReportCheckFaceBean) -> Unit,
        httpCallback: (error: VenusHttpError) -> Unit,
        apiCallback: (error: VenusApiException) -> Unit
    ) {
        // 服务端 data 可能为空，由页面判空处理
        lxApi.checkFace(params as Map<String?, String?>?)
            .exec(successCallback as (CovidReportCheckFaceBean?) -> Unit, httpCallback, apiCallback)
    }
}
