/*
 * Describes one points record (a count, two integer codes, a description and a Long createdAt
 * value) and turns it into Parcel data. IntegralDetailBean calls this class's writeToParcel and
 * createFromParcel directly for each list element, so this field order is also part of that page's
 * layout.
 */
package com.bralevex.library.activity.tianpeng.ui.bean

import android.os.Parcel
import android.os.Parcelable

data class IntegralDetail(
    var pointsCnt: Int,
    var type: Int,
    var businessType: Int,
    var description: String,
    var createdAt: Long
): Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pointsCnt)
        dest.writeInt(type)
        dest.writeInt(businessType)
        dest.writeString(description)
        dest.writeLong(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntegralDetail> {
        override fun createFromParcel(parcel: Parcel): IntegralDetail {
            return IntegralDetail(
                parcel.readInt(),parcel.readInt(),parcel.readInt(),parcel.readString()!!,parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<IntegralDetail?> {
            return arrayOfNulls(size)
        }
    }

}
