package com.bralevex.library.appeal.rpc

import com.bralevex.library.appeal.edit.bean.AppealCauseBean
import com.bralevex.library.appeal.edit.bean.AppealResult
import com.bralevex.library.appeal.edit.bean.OrderBean
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.list.bean.PunishOrderBean
import com.bralevex.library.baselibrary.entity.UserInfoAudit
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.rpc.RpcImplManager
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import okhttp3.RequestBody

/**
 * 处置与申诉请求，通过 LxApi 访问服务端
 */
internal class AppealRpcContractImpl : AppealRpcContract {

    private val lxApi get() = RpcImplManager.api

    override fun getAuditResult(
        onSuccess: (result: UserInfoAudit?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.getAuditResult().exec(onSuccess, onError, onApiException)
    }

    override fun queryAppealDetail(
        id: Long,
        onSuccess: (result: PunishDetail?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryAppealDetail(id).exec(onSuccess, onError, onApiException)
    }

    override fun queryAppealCauseList(
        onSuccess: (result: List<AppealCauseBean>) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryAppealCauseList().exec(onSuccess, onError, onApiException)
    }

    override fun queryAppealOrderList(
        pageNum: Int,
        pageSize: Int,
        onSuccess: (result: PunishOrderBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryAppealOrderList(pageNum, pageSize).exec(onSuccess, onError, onApiException)
    }

    override fun queryOrderAppealOrderList(
        pageNum: Int,
        pageSize: Int,
        onSuccess: (result: PunishOrderBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryOrderAppealOrderList(pageNum, pageSize).exec(onSuccess, onError, onApiException)
    }

    override fun queryPunishDetail(
        id: Long,
        onSuccess: (result: PunishDetail) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryPunishDetail(id).exec(onSuccess, onError, onApiException)
    }

    override fun queryOrderPunishDetail(
        id: Long,
        onSuccess: (result: PunishDetail) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.queryOrderPunishDetail(id).exec(onSuccess, onError, onApiException)
    }

    override fun querySelectAppealOrderList(
        orderNos: ArrayList<String>,
        onSuccess: (result: OrderBean?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.querySelectAppealOrderList(ArrayList<String?>(orderNos)).exec(onSuccess, onError, onApiException)
    }

    override fun uploadAppeal(
        body: RequestBody,
        onSuccess: (result: AppealResult?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.uploadAppeal(body).exec(onSuccess, onError, onApiException)
    }

    override fun uploadOrderAppeal(
        body: RequestBody,
        onSuccess: (result: AppealResult?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.uploadOrderAppeal(body).exec(onSuccess, onError, onApiException)
    }

    override fun editAppeal(
        body: RequestBody,
        onSuccess: (result: Any?) -> Unit,
        onError: (error: VenusHttpError) -> Unit,
        onApiException: (error: VenusApiException) -> Unit
    ) {
        lxApi.editAppeal(body).exec(onSuccess, onError, onApiException)
    }
}
