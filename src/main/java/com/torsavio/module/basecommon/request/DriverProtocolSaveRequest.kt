/*
 * Holds a protocol type, version and status as nullable Ints, each serialized by Moshi under its
 * own name.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class DriverProtocolSaveRequest(
    @Json(name = "protocolType")
    var protocolType: Int? = null,
    @Json(name = "protocolVersion")
    var protocolVersion: Int? = null,
    @Json(name = "status")
    var status: Int? = null
)
