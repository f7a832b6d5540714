package com.torsavio.module.basecommon.response.order

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * 打车报告
 * @param reportNo 报告编号
 */
data class OrderReportResponse(
    @Json(name = "reportNo")
    var reportNo: String? = null
) : Serializable
