/*
 * Maps a system message from JSON with Moshi, one nullable field per key, and extends
 * CommonMessage while implementing Serializable.
 */
package com.torsavio.module.basecommon.response.driver

import com.squareup.moshi.Json
import java.io.Serializable

data class SystemMessage(
    @Json(name = "msgId")
    var msgId: String? = null,
    @Json(name = "msgTitle")
    var msgTitle: String? = null,
    @Json(name = "msgContent")
    var msgContent: String? = null,
    @Json(name = "msgDate")
    var msgDate: Long? = null,
    @Json(name = "appCode")
    var appCode: Int? = null,
    @Json(name = "skipId")
    var skipId: String? = null,
    @Json(name = "msgRead")
    var msgRead: Int? = null
): CommonMessage(), Serializable {
    /**
     * Only an msgRead value of 2 counts as read; null, 0 or 1 all return false.
     */
    fun isRead(): Boolean = msgRead?.equals(2) ?: false
}
