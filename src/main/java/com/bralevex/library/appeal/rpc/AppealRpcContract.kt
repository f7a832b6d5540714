package com.bralevex.library.appeal.rpc

import com.bralevex.library.appeal.edit.bean.AppealCauseBean
import com.bralevex.library.appeal.edit.bean.AppealResult
import com.bralevex.library.appeal.edit.bean.OrderBean
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.list.bean.PunishOrderBean
import com.bralevex.library.baselibrary.entity.UserInfoAudit
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import okhttp3.RequestBody

/**
 * 处置与申诉相关RPC协议服务
 */
interface AppealRpcContract {

    //审核结果（司机信息类处置）
    fun getAuditResult(
        onSuccess: (result: UserInfoAudit?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //申诉详情
    fun queryAppealDetail(
        id: Long,
        onSuccess: (result: PunishDetail?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //申诉原因列表
    fun queryAppealCauseList(
        onSuccess: (result: List<AppealCauseBean>) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //账户处罚列表
    fun queryAppealOrderList(
        pageNum: Int,
        pageSize: Int,
        onSuccess: (result: PunishOrderBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //订单处罚（冻结订单）列表
    fun queryOrderAppealOrderList(
        pageNum: Int,
        pageSize: Int,
        onSuccess: (result: PunishOrderBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //处罚详情
    fun queryPunishDetail(
        id: Long,
        onSuccess: (result: PunishDetail) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //冻结订单处罚详情
    fun queryOrderPunishDetail(
        id: Long,
        onSuccess: (result: PunishDetail) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //批量查询订单是否已申诉
    fun querySelectAppealOrderList(
        orderNos: ArrayList<String>,
        onSuccess: (result: OrderBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //提交申诉
    fun uploadAppeal(
        body: RequestBody,
        onSuccess: (result: AppealResult?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //提交冻结订单申诉
    fun uploadOrderAppeal(
        body: RequestBody,
        onSuccess: (result: AppealResult?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )

    //编辑申诉
    fun editAppeal(
        body: RequestBody,
        onSuccess: (result: Any?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    )
}
