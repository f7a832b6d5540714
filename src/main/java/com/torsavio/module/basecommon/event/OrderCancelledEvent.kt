/*
 * Order cancellation notice with the order number, an optional message and a status, sent as a
 * Parcelable or as JSON.
 */
package com.torsavio.module.basecommon.event

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class OrderCancelledEvent(val orderNo: String, val msg: String?, val orderStatus:Int) : Parcelable

//取消订单通知
