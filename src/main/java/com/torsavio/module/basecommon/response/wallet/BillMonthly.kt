package com.torsavio.module.basecommon.response.wallet

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 类描述：账单列表（分页）及当月收支合计
 */
data class BillMonthly(
    //收入合计
    @Json(name = "incomeMoneyTotal") var incomeMoneyTotal: BigDecimal? = null,
    //支出合计
    @Json(name = "remainMoneyTotal") var remainMoneyTotal: BigDecimal? = null,
    @Json(name = "pageNum") var pageNum: Int? = null,
    @Json(name = "totalPageCnt") var totalPageCnt: Int? = null,
    //按天汇总的账单
    @Json(name = "list") var list: MutableList<BillDaily>? = null
)
