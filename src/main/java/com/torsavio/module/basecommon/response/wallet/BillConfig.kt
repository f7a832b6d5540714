package com.torsavio.module.basecommon.response.wallet

import com.squareup.moshi.Json

/**
 * 账单筛选配置：收入、支出的交易类型
 */
data class BillConfig(
    @Json(name = "transactionsType") var transactionsType: TransactionsType? = null
) {

    data class TransactionsType(
        //收入类型
        @Json(name = "income") var income: MutableList<ConfigType>? = null,
        //支出类型
        @Json(name = "expend") var expend: MutableList<ConfigType>? = null
    )

    data class ConfigType(
        //交易类型编号
        @Json(name = "typeId") var typeId: Int = 0,
        //交易类型名称
        @Json(name = "typeName") var typeName: String? = null
    )
}
