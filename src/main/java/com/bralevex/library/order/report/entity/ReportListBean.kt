/*
 * Parcelable page of report items: paging counters stay mutable, while the item list is read-only.
 */
package com.bralevex.library.order.report.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportListBean(
    var pages: Int? = null,
    var pageNum: Int? = null,
    var pageSize: Int? = null,
    var total: Int? = null,
    val list: List<ReportListItemBean>? = null
) : Parcelable
