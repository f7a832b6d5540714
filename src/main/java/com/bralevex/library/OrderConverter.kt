package com.bralevex.library

import com.torsavio.module.basecommon.response.order.DriverStatusResponse
import com.torsavio.module.basecommon.response.order.OrderEntity

/**
 * 订单数据转换
 */
object OrderConverter {

    /**
     * 营运状态中的服务中订单转为订单实体
     */
    fun fromDriverStatus(response: DriverStatusResponse): OrderEntity {
        return OrderEntity(
            driverNo = response.driverNo,
            orderNo = response.orderNo,
            orderStatus = response.orderStatus ?: 0
        )
    }
}
