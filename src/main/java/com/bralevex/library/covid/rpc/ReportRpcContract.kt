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
        onSuccess: (result: HealthStatusBean) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //获取投诉次数
    fun queryHealthComplainCount(
        onSuccess: (result: HealthCountBean) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //看到填写前的数据
    fun queryBeforeReportDetail(
        params: Map<String, String>?,
        onSuccess: (result: CovidReportEditRequestBean) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    fun queryReportDetail(
        params: Map<String, String>?,
        onSuccess: (result: CovidReportEditRequestBean) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    fun createReport(
        params: CovidReportEditRequestBean,
        onSuccess: (result: CovidReportEditResponseBean) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //查询健康申报规则
    fun queryHealthReportRule(
        onSuccess: (result: HealthReportRuleBean) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //查询是否要人脸识别
    fun checkFace(
        params: Map<String, String>?,
        onSuccess: (result: CovidReportCheckFaceBean) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )
}
