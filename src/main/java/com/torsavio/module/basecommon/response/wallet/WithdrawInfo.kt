package com.torsavio.module.basecommon.response.wallet

import com.squareup.moshi.Json

/**
 * 类描述：提现详情
 */
data class WithdrawInfo(
    //提现编号
    @Json(name = "withdrawNo") var withdrawNo: String? = null,
    //提现金额（分）
    @Json(name = "funds") var funds: String? = null,
    //提现状态
    @Json(name = "withdrawStatus") var withdrawStatus: Int? = null,
    //申请时间
    @Json(name = "applyTime") var applyTime: Long? = null,
    //处理时间
    @Json(name = "withdrawTime") var withdrawTime: Long? = null,
    //到账时间
    @Json(name = "arrivalTime") var arrivalTime: Long? = null,
    //提现账号
    @Json(name = "withdrawAccount") var withdrawAccount: String? = null,
    //备注
    @Json(name = "remark") var remark: String? = null
)
