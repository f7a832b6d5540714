package com.bralevex.library

import android.content.Context
import com.bralevex.library.baselibrary.http.HttpResult
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.CancelOrderRequest
import io.reactivex.Observable

/**
 * 更多取消原因：原因列表与提交
 */
class UpdateCancelReasonModel(private val api: LxApi) {

    /**
     * 可选的取消原因，最后一项为其他原因（需填写）
     */
    fun getCancelReasons(context: Context): List<CancelReason> {
        return listOf(
            CancelReason("乘客要求取消", 0),
            CancelReason("联系不上乘客", 0),
            CancelReason("乘客未按时到达上车点", 0),
            CancelReason("乘客人数或行李超出车辆限制", 0),
            CancelReason("车辆故障，无法继续服务", 0),
            CancelReason("其他原因", 1)
        )
    }

    /**
     * 提交取消原因
     */
    fun updateCancelReason(request: CancelOrderRequest): Observable<HttpResult<Any?>> {
        return api.updateDriverCancelReason(request)
    }
}
