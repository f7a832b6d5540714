/*
 * Holds an activity time string and a total amount, both nullable, and parcels them. The string is
 * written directly, and the BigDecimal goes through Java serialization because a Parcel has no
 * BigDecimal writer.
 */
package com.bralevex.library.activity.ui.mine.bean

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

data class RewardSummary(var activityTime: String?, var total: BigDecimal?) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readSerializable() as BigDecimal?) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activityTime)
        parcel.writeSerializable(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardSummary> = object : Parcelable.Creator<RewardSummary> {
            override fun createFromParcel(parcel: Parcel): RewardSummary {
                return RewardSummary(parcel)
            }

            override fun newArray(size: Int): Array<RewardSummary?> {
                return arrayOfNulls(size)
            }
        }
    }
}
