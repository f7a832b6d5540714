/*
 * Carries a Moshi-mapped tired flag, false by default, with an optional alert message.
 */
package com.torsavio.module.basecommon.response.driver

import com.squareup.moshi.Json

data class TiredResponse(
    @Json(name = "tired")
    var tired: Boolean = false,
    @Json(name = "alertMessage")
    var alertMessage: String? = null
)
