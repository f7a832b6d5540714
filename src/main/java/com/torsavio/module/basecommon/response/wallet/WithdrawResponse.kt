package com.torsavio.module.basecommon.response.wallet

import com.squareup.moshi.Json

/**
 * 类描述：提现申请结果
 */
data class WithdrawResponse(
    //提现编号
    @Json(name = "withdrawNo") var withdrawNo: String? = null
)
