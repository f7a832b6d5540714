/*
 * Holds a Double longitude and latitude plus a read-only address string.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class CoordinateRequest(
    @Json(name = "lon")
    var lon: Double? = null,
    @Json(name = "lat")
    var lat: Double? = null,
    @Json(name = "addr")
    val addr: String? = null
)
