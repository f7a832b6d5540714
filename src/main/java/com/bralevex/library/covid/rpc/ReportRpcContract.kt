/*
 * Declares the asynchronous calls of the epidemic-prevention report service. Every call returns
 * nothing and answers through three callbacks: one for a typed success bean, one for a
 * VenusHttpError and one for a VenusApiException, so a caller supplies all three handlers. Most
 * calls take an optional string map of request parameters. createReport instead takes a full
 * CovidReportEditRequestBean, and two queries take no parameters at all.
 */
package com.bralevex.library.covid.rpc

import com.bralevex.library.covid.entity.CovidReportCheckFaceBean
import com.bralevex.library.covid.entity.CovidReportEditRequestBean
import com.bralevex.library.covid.entity.CovidReportEditResponseBean
import com.bralevex.library.covid.entity.HealthCountBean
import com.bralevex.library.covid.entity.HealthReportRuleBean
import com.bralevex.library.covid.entity.HealthStatusBean
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

//防疫
interface ReportRpcContract {
    //获取健康申报的状态
    fun queryHealthStatus(
        params: Map<String, String>?,
        success: (result: HealthStatusBean) -> Unit,
        error: (error: VenusHttpError) -> Unit,
        fail: (error: VenusApiException) -> Unit
    )

    //获取投诉次数
    fun queryHealthComplainCount(
        success: (result: HealthCountBean) -> Unit,
        error: (error: VenusHttpError) -> Unit,
        fail: (error: VenusApiException) -> Unit
    )

    //看到填写前的数据
    fun queryBeforeReportDetail(
        params: Map<String, String>?,
        successCallback: (result: CovidReportEditRequestBean) -> Unit,
        httpCallback: (error: VenusHttpError) -> Unit,
        apiCallback: (error: VenusApiException) -> Unit
    )

    /**
     * Has the same signature and result type, CovidReportEditRequestBean, as
     * queryBeforeReportDetail, so a screen can fill the same edit bean from either call.
     */
    fun queryReportDetail(
        params: Map<String, String>?,
        successCallback: (result: CovidReportEditRequestBean) -> Unit,
        httpCallback: (error: VenusHttpError) -> Unit,
        apiCallback: (error: VenusApiException) -> Unit
    )

    /**
     * Sends a filled CovidReportEditRequestBean, the same type the detail queries return, and
     * answers with a CovidReportEditResponseBean.
     */
    fun createReport(
        params: CovidReportEditRequestBean,
        successCallback: (result: CovidReportEditResponseBean) -> Unit,
        httpCallback: (error: VenusHttpError) -> Unit,
        apiCallback: (error: VenusApiException) -> Unit
    )

    //查询健康申报规则
    fun queryHealthReportRule(
        successCallback: (result: HealthReportRuleBean) -> Unit,
        httpCallback: (error: VenusHttpError) -> Unit,
        apiCallback: (error: VenusApiException) -> Unit
    )

    //查询是否要人脸识别
    fun checkFace(
        params: Map<String, String>?,
        successCallback: (result: CovidReportCheckFaceBean) -> Unit,
        httpCallback: (error: VenusHttpError) -> Unit,
        apiCallback: (error: VenusApiException) -> Unit
    )
}
