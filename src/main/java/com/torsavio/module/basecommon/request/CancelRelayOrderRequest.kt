/*
 * Wraps one order number and also implements Java Serializable.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

import java.io.Serializable

data class CancelRelayOrderRequest(
    @Json(name = "orderNo")
    var orderNo: String? = null
) : Serializable
