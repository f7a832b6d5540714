/*
 * Parcelable holder for a nullable Int status and a nullable remark; the status uses a
 * flag-then-value encoding and the remark follows as one string.
 */
package com.bralevex.library.covid.entity

import android.os.Parcel
import android.os.Parcelable

data class HealthStatusBean(
    var status: Int? = null,
    var remark: String? = null
): Parcelable {

    companion object CREATOR : Parcelable.Creator<HealthStatusBean> {
        override fun createFromParcel(parcel: Parcel): HealthStatusBean {
            return HealthStatusBean(parcel)
        }

        override fun newArray(size: Int): Array<HealthStatusBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The flag and optional status must be read before the remark, matching writeToParcel; for
     * example, a null status with remark "ok" is read as 0 and then "ok".
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            parcel.readInt()
        } else {
            null
        },
        parcel.readString())

    override fun toString(): String {
        return "HealthStatusBean(status=$status, remark=$remark)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(remark)
    }
}
