/*
 * Parcelable holder for a single Int status, written to and read from a Parcel as one int, with -1
 * as the default when no value is given.
 */
package com.bralevex.library.covid.entity

import android.os.Parcel
import android.os.Parcelable

data class CovidReportCheckFaceBean(
    var status: Int = -1
): Parcelable {

    companion object CREATOR : Parcelable.Creator<CovidReportCheckFaceBean> {
        override fun createFromParcel(parcel: Parcel): CovidReportCheckFaceBean {
            return CovidReportCheckFaceBean(parcel)
        }

        override fun newArray(size: Int): Array<CovidReportCheckFaceBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads back the one int that writeToParcel writes, so the read order must stay in step with
     * the write.
     */
    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun toString(): String {
        return "status=$status"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
    }
}
