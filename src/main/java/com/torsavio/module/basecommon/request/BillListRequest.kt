/*
 * Carries the paging and filter values for a bill list request, which Moshi writes under the JSON
 * key named in each annotation.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

/**
 * Every field is nullable and defaults to null; typeId is an array, so one request can send
 * several type ids.
 */
data class BillListRequest (
     @Json(name = "pageNum")
    var pageNum: Int? = null,
     @Json(name = "pageSize")
    var pageSize: Int? = null,
     @Json(name = "typeId")
    var typeId: Array<Int>? = null,
     @Json(name = "startTime")
    var startTime: Long? = null,
     @Json(name = "endTime")
    var endTime: Long? = null,
     @Json(name = "direction")
    var direction: Int? = null) {

}
