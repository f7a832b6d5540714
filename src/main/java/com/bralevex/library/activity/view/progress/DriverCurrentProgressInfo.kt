/*
 * Carries a driver's progress figures and an optional nested ActivityItemSignBean through an
 * Android Parcel. Each field is written as a flag followed by its value when present. The nested
 * bean is written inline by its own writeToParcel and read back through
 * ActivityItemSignBean.CREATOR, so the outer reader consumes exactly the bytes the bean wrote. The
 * constructor defaults are zero, with null for the bean.
 */
package com.bralevex.library.activity.view.progress

import android.os.Parcel
import android.os.Parcelable
import com.bralevex.library.activity.view.item.bean.ActivityItemSignBean

data class DriverCurrentProgressInfo(

    var onlineTime: Float? = 0.0f,

    var completedOrderNum: Int? = 0,

    var currentLadderLevel: Int? = 0,

    var cancelRate: Float? = 0.0f,

    var signStatistical: ActivityItemSignBean? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DriverCurrentProgressInfo> {
        /**
         * The reads follow the writeToParcel order: float, int, int, float, then the optional
         * bean. A 0 flag restores null, not the constructor default of 0, so nulls survive the
         * round trip.
         */
        override fun createFromParcel(parcel: Parcel): DriverCurrentProgressInfo {
            return DriverCurrentProgressInfo(
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else ActivityItemSignBean.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<DriverCurrentProgressInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (onlineTime != null) {
            parcel.writeInt(1)
            parcel.writeFloat(onlineTime!!)
        } else {
            parcel.writeInt(0)
        }
        if (completedOrderNum != null) {
            parcel.writeInt(1)
            parcel.writeInt(completedOrderNum!!)
        } else {
            parcel.writeInt(0)
        }
        if (currentLadderLevel != null) {
            parcel.writeInt(1)
            parcel.writeInt(currentLadderLevel!!)
        } else {
            parcel.writeInt(0)
        }
        if (cancelRate != null) {
            parcel.writeInt(1)
            parcel.writeFloat(cancelRate!!)
        } else {
            parcel.writeInt(0)
        }
        // The nested bean's fields follow this flag directly, with no length or type marker. The
        // reader therefore depends on ActivityItemSignBean writing and reading the same number of
        // values.
        if (signStatistical != null) {
            parcel.writeInt(1)
            signStatistical!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

}
