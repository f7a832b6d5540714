/*
 * Parcelable holder for a nullable String id that round-trips through a Parcel as a single string
 * entry.
 */
package com.bralevex.library.covid.entity

import android.os.Parcel
import android.os.Parcelable

data class CovidReportEditResponseBean(
    var id: String? = null
): Parcelable {

    /**
     * Android finds this companion by the CREATOR name when it rebuilds instances or arrays from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CovidReportEditResponseBean> {
        override fun createFromParcel(parcel: Parcel): CovidReportEditResponseBean {
            return CovidReportEditResponseBean(parcel)
        }

        override fun newArray(size: Int): Array<CovidReportEditResponseBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * readString returns null for a null written by writeToParcel, so a missing id stays null.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun toString(): String {
        return "CovidReportEditResponseBean(id=$id)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }
}
