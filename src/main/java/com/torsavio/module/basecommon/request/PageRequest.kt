/*
 * Carries paging parameters that Moshi serializes to JSON.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

/**
 * pageNum starts as null, while pageSize defaults to 10.
 */
data class PageRequest(

        @Json(name = "pageNum")
        var pageNum: Int? = null,

        @Json(name = "pageSize")
        var pageSize: Int? = 10
)
