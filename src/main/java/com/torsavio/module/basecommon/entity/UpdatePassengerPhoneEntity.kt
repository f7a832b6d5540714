package com.torsavio.module.basecommon.entity

/**
 * 乘客虚拟号变更通知
 */
data class UpdatePassengerPhoneEntity(
    //订单号
    var orderNo: String? = null,
    //乘客虚拟号
    var passengerVirtualMobile: String? = null
)
