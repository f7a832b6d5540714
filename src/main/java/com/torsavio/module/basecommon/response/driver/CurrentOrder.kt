/*
 * Pairs an order number with its status, read from JSON and Java-Serializable.
 */
package com.torsavio.module.basecommon.response.driver

import com.squareup.moshi.Json
import java.io.Serializable

data class CurrentOrder(
    @Json(name = "status") var status: Int? = null,
    @Json(name = "orderNo") var orderNo: String? = null
) : Serializable
