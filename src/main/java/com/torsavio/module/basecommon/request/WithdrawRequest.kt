/*
 * Request body with one optional funds string, serialized by Moshi under that key.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class WithdrawRequest(
    @Json(name = "funds") var funds: String? = null
)
