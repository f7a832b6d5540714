/*
 * Parcelable result of a report submission, carrying only the nullable report number.
 */
package com.bralevex.library.order.report.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportEditResponseBean(
    var reportNo: String? = null
) : Parcelable
