/*
 * Carries a list of URL strings under the single JSON key url.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class GeneratePresignedUrlRequest(
    @Json(name = "url")
    var url: List<String>? = null
)
