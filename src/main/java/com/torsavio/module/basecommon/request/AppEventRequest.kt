/*
 * Moshi-mapped event payload whose JSON keys match the property names; every field is nullable and
 * defaults to null.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class AppEventRequest (
    @Json(name = "orderNo")
    var orderNo: String? = null,
    @Json(name = "eventType")
    var eventType: Int? = null,
    @Json(name = "eventTime")
    var eventTime: Long? = null,
    @Json(name = "eventDesc")
    var eventDesc: String? = null) {

}
