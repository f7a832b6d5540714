/*
 * Holds one banner entry whose fields Moshi fills from JSON, and carries it between Android
 * components as a Parcelable. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them. The nullable sort is sent as a flag int followed by its value.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class BannerResponse(
    @Json(name = "activityUrl") var activityUrl: String? = null,
    @Json(name = "imageUrl") var imageUrl: String? = null,
    @Json(name = "sort") var sort: Int? = null,
    @Json(name = "cityName") var cityName: String? = null,
    @Json(name = "cityCode") var cityCode: String? = null,
    @Json(name = "id") var id: String? = null
) : Parcelable {
    /**
     * A sort flag of 0 gives null, and any other flag means the next int is the value. So a null
     * sort takes one int and a set sort takes two.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        if (source.readInt() != 0) source.readInt() else null,
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(activityUrl)
        dest.writeString(imageUrl)
        if (sort != null) {
            dest.writeInt(1)
            dest.writeInt(sort!!)
        } else dest.writeInt(0)
        dest.writeString(cityName)
        dest.writeString(cityCode)
        dest.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BannerResponse> = object : Parcelable.Creator<BannerResponse> {
            override fun createFromParcel(source: Parcel): BannerResponse = BannerResponse(source)
            override fun newArray(size: Int): Array<BannerResponse?> = arrayOfNulls(size)
        }
    }
}
