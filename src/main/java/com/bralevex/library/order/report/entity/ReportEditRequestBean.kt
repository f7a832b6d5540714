/*
 * Parcelable, all-nullable payload for a report: order number, reason id, text and image URLs.
 */
package com.bralevex.library.order.report.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportEditRequestBean(
    var orderNo: String? = null,
    var reasonId: String? = null,
    var content: String? = null,
    var imgUrl: List<String>? = null
) : Parcelable
