package com.bralevex.library

import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.baselibrary.http.RequestUtil.Companion.toRequestBody
import com.bralevex.library.location.common.entity.VenusLocation
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.SendBillRequest
import com.torsavio.module.basecommon.response.driver.NeedPlatformPayResponse
import com.torsavio.module.basecommon.response.order.CancelOrderResponse
import com.torsavio.module.basecommon.response.order.CancelRuleResponse
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.response.order.RealFeeResponse
import io.reactivex.Observable

/**
 * 履单接口：订单操作页用到的 LxApi 请求
 */
class OrderApi(private val api: LxApi) {

    // 订单操作的请求参数：订单号、当前位置、是否确认
    private fun operateBody(location: VenusLocation?, orderNo: String?, flag: Int?) = mutableMapOf(
        "orderNo" to (orderNo ?: ""),
        "lon" to (location?.longitude?.toString() ?: ""),
        "lat" to (location?.latitude?.toString() ?: ""),
        "addr" to (location?.address ?: "")
    ).apply {
        if (flag != null) put("flag", flag.toString())
    }.toRequestBody()

    /**
     * 到达乘客上车点
     */
    fun arrive(location: VenusLocation?, orderNo: String?, flag: Int): Observable<HttpResult<Any?>> {
        return api.arriveStartAddress(operateBody(location, orderNo, flag))
    }

    /**
     * 乘客上车（验证乘客手机尾号后）
     */
    fun refreshFare(location: VenusLocation?, orderNo: String?): Observable<HttpResult<Any?>> {
        return api.pickUpPassenger(operateBody(location, orderNo, null))
    }

    /**
     * 到达目的地
     */
    fun startTrip(location: VenusLocation?, orderNo: String?, flag: Int): Observable<HttpResult<Any?>> {
        return api.arriveDestination(operateBody(location, orderNo, flag))
    }

    /**
     * 乘客超时未到，司机无责取消订单
     */
    fun complete(orderNo: String?): Observable<HttpResult<CancelOrderResponse>> {
        return api.driverCancelOrder(mapOf("orderNo" to (orderNo ?: ""), "cancelType" to "1").toRequestBody())
    }

    /**
     * 当前进行中的订单
     */
    fun currentOrder(): Observable<HttpResult<OrderEntity>> {
        return api.currentOrders()
    }

    /**
     * 订单详情
     */
    fun queryDetail(orderNo: String): Observable<HttpResult<OrderDetail>> {
        return api.orderDetail(orderNo)
    }

    /**
     * 费用与垫付信息
     */
    fun queryFare(orderNo: String): Observable<HttpResult<NeedPlatformPayResponse>> {
        return api.getNeedPlatformPay(orderNo)
    }

    /**
     * 实时费用
     */
    fun queryPrice(orderNo: String): Observable<HttpResult<RealFeeResponse>> {
        return api.realFee(orderNo)
    }

    /**
     * 司机取消规则
     */
    fun queryRoute(orderNo: String): Observable<HttpResult<CancelRuleResponse>> {
        return api.queryCancelRule(orderNo)
    }

    /**
     * 订单状态
     */
    fun queryWaitTime(orderNo: String): Observable<HttpResult<Int?>> {
        return api.getOrderStatus(orderNo)
    }

    /**
     * 上传导航路线
     */
    fun uploadRoute(orderNo: String?, points: List<GeoPoint>?): Observable<HttpResult<Any?>> {
        val route = points?.joinToString(";") { "${it.longitude},${it.latitude}" } ?: ""
        return api.uploadFirstNavRoute(orderNo, mapOf("orderNo" to (orderNo ?: ""), "route" to route).toRequestBody())
    }

    /**
     * 接力单（待服务的下一单）
     */
    fun grab(): Observable<HttpResult<OrderEntity>> {
        return api.orderWait()
    }

    /**
     * 发送账单（金额单位：分）
     */
    fun sendBill(request: SendBillRequest?): Observable<HttpResult<Any?>> {
        return api.sendBillToPassengerByFen(request)
    }
}
