/*
 * Holds a report reason's id and text as a Parcelable; writeToParcel writes reasonId and then
 * reasonDetail.
 */
package com.bralevex.library.order.report.entity

import android.os.Parcel
import android.os.Parcelable

data class ReportReasonItemBean(
    var reasonId: String? = null,
    var reasonDetail: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reasonId)
        parcel.writeString(reasonDetail)
    }

    companion object CREATOR : Parcelable.Creator<ReportReasonItemBean> {
        /**
         * Reads the two strings in the same order they were written, so swapping either side would
         * exchange the id and the text.
         */
        override fun createFromParcel(parcel: Parcel): ReportReasonItemBean {
            return ReportReasonItemBean(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReportReasonItemBean?> {
            return arrayOfNulls(size)
        }
    }

}
