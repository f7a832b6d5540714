/*
 * Describes one activity entry: a picture URL, a jump URL and a title. Moshi reads it from JSON,
 * and it passes between components as a Parcelable. All three fields may be null.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class PersonalActivitiesResponse(
    @Json(name = "pictureUrl")
    var pictureUrl: String? = null,
    @Json(name = "jumpUrl")
    var jumpUrl: String? = null,
    @Json(name = "title")
    var title: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this order (picture URL, jump URL, title), because createFromParcel hands the strings
     * to the constructor in that positional order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(pictureUrl)
        writeString(jumpUrl)
        writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<PersonalActivitiesResponse> {
        override fun createFromParcel(parcel: Parcel): PersonalActivitiesResponse {
            return PersonalActivitiesResponse(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PersonalActivitiesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
