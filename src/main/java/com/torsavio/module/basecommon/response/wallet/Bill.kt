package com.torsavio.module.basecommon.response.wallet

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.squareup.moshi.Json

import java.io.Serializable

/**
 * 类描述：账单详情
 */

data class Bill(
    //交易单条id
    @Json(name = "transactionsNo") var transactionsNo: String? = null,
    //金额
    @Json(name = "funds") val funds: String? = null,
    //交易类型编号
    @Json(name = "typeCode") val typeCode: String? = null,
    //交易类型名称
    @Json(name = "typeName") val typeName: String? = null,
    //对应订单编号
    @Json(name = "sourceNo") val sourceNo: String? = null,
    //订单类型
    @Json(name = "sourceType") val sourceType: Int? = null,
    //对应订单名称或者账号
    @Json(name = "sourceShow") val sourceShow: String? = null,
    //创建时间
    @Json(name = "createdAt") val createdAt: Long? = null,
    //生产时间
    @Json(name = "produceAt") val produceAt: Long? = null,
    //资金方向
    @Json(name = "status") val status: Int? = null,
    //资金方向显示
    @Json(name = "statusShow") val statusShow: String? = null,
    //备注
    @Json(name = "remark") val remark: String? = null,
    //冻结状态
    @Json(name = "frozenStatus") val frozenStatus: Int? = null,
    //冻结状态显示
    @Json(name = "frozenStatusShow") val frozenStatusShow: String? = null
) : Serializable, MultiItemEntity {

    //列表条目类型
    override fun getItemType(): Int = 1
}
