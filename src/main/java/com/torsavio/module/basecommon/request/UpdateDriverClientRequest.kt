/*
 * Request body with one optional clientId, serialized by Moshi under that key.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class UpdateDriverClientRequest(
    @Json(name = "clientId") var clientId: String? = null
)
