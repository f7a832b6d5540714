package com.torsavio.module.basecommon.response.wallet

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.squareup.moshi.Json

/**
 * 类描述：按天汇总的账单，展开后为当天的账单明细
 */
class BillDaily(
    //日期
    @Json(name = "time") var time: String? = null,
    //当天金额合计
    @Json(name = "totalFunds") var totalFunds: String? = null,
    //当天账单明细
    @Json(name = "transactionsList") var transactionsList: MutableList<Bill>? = null
) : AbstractExpandableItem<Bill>(), MultiItemEntity {

    override fun getLevel(): Int {
        return 0
    }

    //列表条目类型
    override fun getItemType(): Int {
        return 0
    }
}
