/*
 * Holds two nullable epidemic-related integers from a JSON response, mapped by Moshi, and moves
 * them through an Android Parcel. Each goes out as a presence Int followed by its value, and
 * createFromParcel reads them back in the same order.
 */
package com.torsavio.module.basecommon.response.order

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class EpidemicResponse(
        @Json(name = "epidemicPrevent")
        var epidemicPrevent: Int? = null,
        @Json(name = "inTheFence")
        var inTheFence: Int? = null //是否在疫情管控范围内
) : Parcelable {

    // Each value is preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val epidemicPrevent = this.epidemicPrevent
        if (epidemicPrevent != null) {
            parcel.writeInt(1)
            parcel.writeInt(epidemicPrevent)
        } else {
            parcel.writeInt(0)
        }
        val inTheFence = this.inTheFence
        if (inTheFence != null) {
            parcel.writeInt(1)
            parcel.writeInt(inTheFence)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EpidemicResponse> {
        override fun createFromParcel(parcel: Parcel): EpidemicResponse {
            // Arguments are evaluated in order, so the first pair fills epidemicPrevent and the
            // second fills inTheFence. For example, ints 0,1,5 give null and 5.
            return EpidemicResponse(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null)
        }

        override fun newArray(size: Int): Array<EpidemicResponse?> {
            return kotlin.arrayOfNulls(size)
        }
    }

}
