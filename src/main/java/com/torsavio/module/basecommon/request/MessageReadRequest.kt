/*
 * Wraps one nullable message id, sent under the JSON key msgId.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class MessageReadRequest(
    @Json(name = "msgId")
    var msgId: String? = null
)
