/*
 * Pairs an order number with a cancellation reason; both default to null.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class CancelOrderRequest(
    @Json(name = "reason")
    var reason: String? = null,
    @Json(name = "orderNo")
    var orderNo: String? = null
)
