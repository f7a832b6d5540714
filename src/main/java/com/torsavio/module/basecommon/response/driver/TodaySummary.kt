/*
 * Holds an order count and an exact BigDecimal amount and time, each nullable and Moshi-mapped;
 * the class is Serializable.
 */
package com.torsavio.module.basecommon.response.driver

import com.squareup.moshi.Json
import java.io.Serializable
import java.math.BigDecimal

data class TodaySummary(
    @Json(name = "orderCount")
    var orderCount: Int? = null,
    @Json(name = "amount")
    var amount: BigDecimal? = null,
    @Json(name = "time")
    var time: BigDecimal? = null
): Serializable
