/*
 * Gathers an order's extra fare amounts and a location for Moshi JSON serialization.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

/**
 * Every fare, coordinate and address is a nullable String, so amounts and lon/lat are sent as text
 * and unset fields stay null.
 */
data class SendBillRequest(

    @Json(name = "orderNo")
    var orderNo: String? = null,

    @Json(name = "highSpeedFare")
    var highSpeedFare: String? = null,

    @Json(name = "roadFare")
    var roadFare: String? = null,

    @Json(name = "parkingFare")
    var parkingFare: String? = null,

    @Json(name = "otherFare")
    var otherFare: String? = null,

    @Json(name = "lon")
    var lon: String? = null,

    @Json(name = "lat")
    var lat: String? = null,

    @Json(name = "addr")
    var addr: String? = null

)
