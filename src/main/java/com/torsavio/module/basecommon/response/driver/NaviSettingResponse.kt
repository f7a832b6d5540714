/*
 * Wraps one nullable switch read from the JSON key otherNevigationSwitchEnable and makes it
 * parcelable. writeToParcel emits a presence flag and then 1 or 0 for the value, and Creator reads
 * them in that order, restoring null when the flag is 0.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class NaviSettingResponse(
    @Json(name = "otherNevigationSwitchEnable")
    var otherNevigationSwitchEnable: Boolean? = null
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        if (otherNevigationSwitchEnable != null) {
            this.writeInt(1)
            this.writeInt(if (otherNevigationSwitchEnable == true) 1 else 0)
        } else {
            this.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<NaviSettingResponse> {
        override fun newArray(size: Int) = arrayOfNulls<NaviSettingResponse>(size)
        /**
         * With true the stream holds 1, 1, and with null it holds only 0, so the second readInt is
         * skipped.
         */
        override fun createFromParcel(`in`: Parcel): NaviSettingResponse = `in`.run { NaviSettingResponse(
            if (this.readInt() != 0) this.readInt() != 0 else null,
        ) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NaviSettingResponse> = Creator()
    }
}
