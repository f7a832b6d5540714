/*
 * Carries a Moshi-mapped ad list and stay time, and makes both the response and each ad Parcelable
 * by hand. Writing and reading follow one fixed field order. Each nullable number is preceded by a
 * 1/0 presence int that the creator checks before it reads the value. The response writes its list
 * in the layout that createTypedArrayList expects and hands each element to the ad's own
 * writeToParcel.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class AdsResponse(
    @Json(name = "adList") var adList: List<Ads?>? = null,
    @Json(name = "stayTime") var stayTime: Int? = null
) : Parcelable {

    data class Ads(
        @Json(name = "showAdFlag") var showAdFlag: Int? = null,
        @Json(name = "pictureUrl") var pictureUrl: String? = null,
        @Json(name = "jumpUrl") var jumpUrl: String? = null,
        @Json(name = "startTime") var startTime: Long? = null,
        @Json(name = "endTime") var endTime: Long? = null,
        @Json(name = "jumpLinkType") var jumpLinkType: Int? = null, // 跳转链接类型，2:图片链接
    ) : Parcelable {

        /**
         * True only when showAdFlag is exactly 1; null or any other value gives false.
         */
        fun isShowAdTag(): Boolean {
            return showAdFlag == 1
        }

        fun isPictureUrl(): Boolean {
            return jumpLinkType == 2
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Nullable values are written as a presence flag followed by the value
            val showAdFlag = showAdFlag
            if (showAdFlag != null) {
                parcel.writeInt(1)
                parcel.writeInt(showAdFlag)
            } else {
                parcel.writeInt(0)
            }
            // Strings need no flag because writeString stores null itself.
            parcel.writeString(pictureUrl)
            parcel.writeString(jumpUrl)
            val startTime = startTime
            if (startTime != null) {
                parcel.writeInt(1)
                parcel.writeLong(startTime)
            } else {
                parcel.writeInt(0)
            }
            val endTime = endTime
            if (endTime != null) {
                parcel.writeInt(1)
                parcel.writeLong(endTime)
            } else {
                parcel.writeInt(0)
            }
            val jumpLinkType = jumpLinkType
            if (jumpLinkType != null) {
                parcel.writeInt(1)
                parcel.writeInt(jumpLinkType)
            } else {
                parcel.writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<Ads> {
            override fun createFromParcel(`in`: Parcel): Ads {
                // Reads must mirror writeToParcel's order exactly, because each flag decides
                // whether the next value is consumed. A 0 leaves the following int for the next
                // field.
                return Ads(
                    showAdFlag = if (`in`.readInt() != 0) `in`.readInt() else null,
                    pictureUrl = `in`.readString(),
                    jumpUrl = `in`.readString(),
                    startTime = if (`in`.readInt() != 0) `in`.readLong() else null,
                    endTime = if (`in`.readInt() != 0) `in`.readLong() else null,
                    jumpLinkType = if (`in`.readInt() != 0) `in`.readInt() else null
                )
            }

            override fun newArray(size: Int): Array<Ads?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: [adA, null] writes 1, 2, 1, adA's fields, then 0; a null list writes just 0.
        if (adList != null) {
            parcel.writeInt(1)
            parcel.writeInt(adList!!.size)
            for (it in adList!!) {
                if (it != null) {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, 0)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
        val stayTime = stayTime
        if (stayTime != null) {
            parcel.writeInt(1)
            parcel.writeInt(stayTime)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<AdsResponse> {
        override fun createFromParcel(`in`: Parcel): AdsResponse {
            return AdsResponse(
                adList = if (`in`.readInt() != 0) {
                    // Reads the size, then reads a flag for each element. A nonzero flag yields an
                    // Ads built by its CREATOR, and a zero flag yields a null entry.
                    `in`.createTypedArrayList(Ads)
                } else null,
                stayTime = if (`in`.readInt() != 0) `in`.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<AdsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
