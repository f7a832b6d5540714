/*
 * Wraps one nullable message number, serialized under the JSON key messageNo.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class MessageNoRequest(
    @Json(name = "messageNo")
    var messageNo: String? = null
)
