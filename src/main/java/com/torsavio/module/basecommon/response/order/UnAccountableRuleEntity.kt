/*
 * Holds two optional integer limits, billable waiting time and billable waiting distance, with
 * Moshi @Json names, and passes them through an Android Parcel. writeToParcel writes each value
 * behind a presence flag, and Creator reads them back in the same order, so the two methods must
 * change together.
 */
package com.torsavio.module.basecommon.response.order

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class UnAccountableRuleEntity(
    //  可计费等待时间
    @Json(name = "maxWaitingTime")
    var maxWaitingTime: Int? = null,
    // 可计费等待距离
    @Json(name = "maxWaitingDistance")
    var maxWaitingDistance: Int? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    // Each nullable value is preceded by a 1/0 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        maxWaitingTime?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: parcel.writeInt(0)
        maxWaitingDistance?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: parcel.writeInt(0)
    }

    class Creator : Parcelable.Creator<UnAccountableRuleEntity> {

        /**
         * Reads the flag and then the value for maxWaitingTime, and then the same for
         * maxWaitingDistance; a flag of 0 yields null without consuming a value, so the ints 0, 1,
         * 30 give (null, 30).
         */
        override fun createFromParcel(parcel: Parcel): UnAccountableRuleEntity {
            return UnAccountableRuleEntity(
                with(parcel.readInt()) { if (this != 0) parcel.readInt() else null },
                with(parcel.readInt()) { if (this != 0) parcel.readInt() else null }
            )
        }

        override fun newArray(size: Int): Array<UnAccountableRuleEntity?> = kotlin.arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnAccountableRuleEntity> = Creator()
    }

}
