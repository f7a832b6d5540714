/*
 * Wraps a single nullable id that Moshi serializes to JSON.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class PushReadRequest(
        @Json(name = "id")
        var id: String? = null
)
