/*
 * Parcelable holder for a nullable Int count, stored in a Parcel as a presence flag followed by
 * the value only when it is present.
 */
package com.bralevex.library.covid.entity

import android.os.Parcel
import android.os.Parcelable

data class HealthCountBean(
    var count: Int? = null
): Parcelable {

    companion object CREATOR : Parcelable.Creator<HealthCountBean> {
        override fun createFromParcel(parcel: Parcel): HealthCountBean {
            return HealthCountBean(parcel)
        }

        override fun newArray(size: Int): Array<HealthCountBean?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * A nonzero flag means the next int is the count; a zero flag means null, and nothing more is
     * read.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            parcel.readInt()
        } else {
            null
        })

    override fun toString(): String {
        return "HealthCountBean(count=$count)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null count writes just 0, while a count of 5 writes 1 and then 5.
        if (count != null) {
            parcel.writeInt(1)
            parcel.writeInt(count!!)
        } else {
            parcel.writeInt(0)
        }
    }
}
