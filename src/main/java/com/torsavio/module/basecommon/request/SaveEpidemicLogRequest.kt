/*
 * Collects a self-check log entry, tied to an order and driver number, for Moshi JSON
 * serialization.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

/**
 * Only type is non-null and defaults to 0; every other field starts null, and the temperature is a
 * Double.
 */
data class SaveEpidemicLogRequest(

    //订单号
    @Json(name = "orderNo")
    var orderNo: String? = null,

    //自查报备类型
    @Json(name = "type")
    var type: Int = 0,


    //司机编号
    @Json(name = "driverNo")
    var driverNo: String? = null,

    //自查时的健康码
    @Json(name = "healthCodePictureUrl")
    var healthCodePictureUrl: String? = null,

    //乘客体温
    @Json(name = "passengerBodyTemperature")
    var passengerBodyTemperature: Double? = null,

    //备注
    @Json(name = "remark")
    var remark: String? = null
)
