package com.torsavio.module.basecommon.response.wallet

import com.squareup.moshi.Json

/**
 * 类描述：提现记录（分页）
 */
data class WithdrawListResponse(
    @Json(name = "pageNum") var pageNum: Int? = null,
    @Json(name = "pages") var pages: Int? = null,
    @Json(name = "list") var list: MutableList<WithdrawListItem>? = null
) {

    data class WithdrawListItem(
        //提现编号
        @Json(name = "withdrawNo") var withdrawNo: String? = null,
        //提现金额（分）
        @Json(name = "funds") var funds: String? = null,
        //提现时间
        @Json(name = "withdrawTime") var withdrawTime: Long? = null,
        //提现状态
        @Json(name = "status") var status: Int? = null,
        //提现状态显示
        @Json(name = "statusShow") var statusShow: String? = null
    )
}
