package com.torsavio.module.basecommon.event

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * 转单状态
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RelayOrderEvent(
    val orderNo: String?,//订单号
    val success: Boolean?,//是否成功
    val failReason: String?,//失败原因
    val confirm: Boolean?,//是否需要接单确认
    val offline: Boolean?,//是否是离线推单
    val target: String?//目标机器 ID
) : Parcelable
