/*
 * Carries driver and order status, filled by Moshi from JSON and moved through an Android Parcel.
 * The driver and order numbers default to empty strings and are never null, while the status codes
 * and display texts may be absent. writeToParcel and CREATOR.createFromParcel share one field
 * order, so both must change together.
 */
package com.torsavio.module.basecommon.response.order

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class DriverStatusResponse(
        @Json(name = "driverNo")
        var driverNo: String = "",
        @Json(name = "orderNo")
        var orderNo: String = "",
        @Json(name = "orderStatus")
        var orderStatus: Int? = null,
        @Json(name = "status")
        var status: Int? = null,
        @Json(name = "statusShow")
        var statusShow: String? = null,
        @Json(name = "orderStatusShow")
        var orderStatusShow: String? = null
) : Parcelable {

    // Nullable ints are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings need no presence flag because writeString stores null itself.
        parcel.writeString(driverNo)
        parcel.writeString(orderNo)
        val orderStatus = this.orderStatus
        if (orderStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(orderStatus)
        } else {
            parcel.writeInt(0)
        }
        val status = this.status
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(statusShow)
        parcel.writeString(orderStatusShow)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverStatusResponse> {
        override fun createFromParcel(parcel: Parcel): DriverStatusResponse {
            // driverNo and orderNo are non-null properties, so they were written as non-null
            // strings, and the !! relies on that. Each nullable Int is read as a flag then a
            // value: 1,2 gives 2, and a lone 0 gives null.
            return DriverStatusResponse(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<DriverStatusResponse?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
