/*
 * Holds a driver's points count, driver number, optional points-store URL and token, and turns
 * them into Android Parcel data so the object can be passed as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel handle the fields in the same order: one int, then three strings.
 */
package com.bralevex.library.activity.tianpeng.ui.bean

import android.os.Parcel
import android.os.Parcelable

data class DriverIntegralDataBean(
    var currentPointsCnt: Int,
    var driverNo: String,
    var pointsStoreUrl: String?,
    var token: String
):Parcelable{
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(currentPointsCnt)
        dest.writeString(driverNo)
        dest.writeString(pointsStoreUrl)
        dest.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverIntegralDataBean> {
        override fun createFromParcel(parcel: Parcel): DriverIntegralDataBean {
            return DriverIntegralDataBean(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DriverIntegralDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
