/*
 * Holds one report list row as a Parcelable, keeping pairs of alternative fields for the order
 * time, start and end addresses and number, and exposing a single value for each pair through the
 * Adapter getters. writeToParcel writes fourteen values in constructor order, and
 * CREATOR.createFromParcel reads them back by position into the constructor, so the two sequences
 * must stay in step.
 */
package com.bralevex.library.order.report.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Each private pair lets either field be filled, and the matching getter resolves which one is
 * shown.
 */
data class ReportListItemBean(
    var orderNo: String? = null,
    private var publishOrderTime: String? = null,
    private var orderPublishTime: String? = null,
    private var startAddr: String? = null,
    private var orderBeginAddress: String? = null,
    private var endAddr: String? = null,
    private var orderEndAddress: String? = null,
    private var workNo: String? = null,
    private var reportNo: String? = null,
    var reasonDetail: String? = null,
    var reportTime: String? = null,
    var feedback: String? = null,
    var content: String? = null,
    var imgUrl: MutableList<String>? = null
) : Parcelable, Adapter {

    override fun getStartAddress(): String? {
        // The first field wins when set: startAddr null and orderBeginAddress "A" gives "A", and
        // both null gives null.
        return startAddr ?: orderBeginAddress
    }

    override fun getEndAddress(): String? {
        return endAddr ?: orderEndAddress
    }

    override fun getOrderTime(): String? {
        return publishOrderTime ?: orderPublishTime
    }

    override fun getNo(): String? {
        // workNo is preferred over reportNo, in the same first-non-null way as the other getters.
        return workNo ?: reportNo
    }

    companion object CREATOR : Parcelable.Creator<ReportListItemBean> {
        override fun createFromParcel(parcel: Parcel): ReportListItemBean {
            // Arguments are read by position, so adding, removing or reordering a field here
            // without the same change in writeToParcel shifts values into the wrong properties.
            return ReportListItemBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ReportListItemBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        // Zero means no special objects such as file descriptors are in the parcel.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNo)
        parcel.writeString(publishOrderTime)
        parcel.writeString(orderPublishTime)
        parcel.writeString(startAddr)
        parcel.writeString(orderBeginAddress)
        parcel.writeString(endAddr)
        parcel.writeString(orderEndAddress)
        parcel.writeString(workNo)
        parcel.writeString(reportNo)
        parcel.writeString(reasonDetail)
        parcel.writeString(reportTime)
        parcel.writeString(feedback)
        parcel.writeString(content)
        // The image list is written last, which matches createStringArrayList being the last read
        // in createFromParcel.
        parcel.writeStringList(imgUrl)
    }

}
