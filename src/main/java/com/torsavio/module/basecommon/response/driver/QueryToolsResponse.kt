/*
 * Moshi maps a JSON object onto title, icon, skipId and the integer appCode, and a missing key
 * leaves its field null.
 */
package com.torsavio.module.basecommon.response.driver

import com.squareup.moshi.Json

data class QueryToolsResponse(
    @Json(name = "title")
    var title: String? = null,
    @Json(name = "icon")
    var icon: String? = null,
    @Json(name = "skipId")
    var skipId: String? = null,
    @Json(name = "appCode")
    var appCode: Int? = null,
)
