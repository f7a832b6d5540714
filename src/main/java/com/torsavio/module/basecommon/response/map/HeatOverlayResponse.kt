/*
 * Carries a driver identifier and a list of heat-weighted polygon areas, read from JSON through
 * Moshi field names and passed between Android components as a Parcelable. The outer writer writes
 * the driver string, then a presence flag, the item count and each HeatOverlay, and CREATOR reads
 * them back in exactly that order. Each HeatOverlay writes its own leading 1 marker before its
 * fields, and its CREATOR reads that marker to decide between building an object and returning
 * null.
 */
package com.torsavio.module.basecommon.response.map

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class HeatOverlayResponse(

    @Json(name = "driverNo")
    var driverNo: String? = null,

    /**
     * 	多边形
     */
    @Json(name = "area")
    var area: List<HeatOverlay>? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.driverNo)
        parcel.run {
            // Writing 1 and then the size lets the reader tell a null list from an empty one,
            // while a null list writes only a 0.
            if (area != null) {
                writeInt(1)
                writeInt(area?.size ?: 0)
                area?.forEach { area ->
                    area.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<HeatOverlayResponse> {
        override fun createFromParcel(parcel: Parcel): HeatOverlayResponse {
            return HeatOverlayResponse(
                parcel.readString(), if (parcel.readInt() != 0) {
                    // The count written by writeToParcel pre-sizes the list and sets how many
                    // items are read.
                    val readInt = parcel.readInt()
                    // Typed as the Java interface so that items read back as null are kept as they are
                    val creator: Parcelable.Creator<HeatOverlay> = HeatOverlay.CREATOR
                    ArrayList<HeatOverlay>(readInt).apply {
                        repeat(readInt) {
                            // Each call reads one item's marker, heatLv and vertex, so items must
                            // follow one another with nothing written between them.
                            add(creator.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                })
        }

        override fun newArray(size: Int): Array<HeatOverlayResponse?> {
            return arrayOfNulls(size)
        }
    }

    class HeatOverlay() : Parcelable {
        /**
         *    热力值
         */
        @Json(name = "heatLv")
        var heatLv: Int = 0

        /**
         *   顶点
         */
        @Json(name = "vertex")
        var vertex: String? = null


        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The CREATOR reads this marker first, and a 0 in its place would make it return null
            // instead of an object.
            parcel.writeInt(1)
            parcel.writeInt(heatLv)
            parcel.writeString(vertex)
        }

        companion object CREATOR : Parcelable.Creator<HeatOverlay> {
            override fun createFromParcel(parcel: Parcel): HeatOverlay? {
                return if (parcel.readInt() != 0) {
                    HeatOverlay().apply {
                        heatLv = parcel.readInt()
                        vertex = parcel.readString()
                    }
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<HeatOverlay?> {
                return arrayOfNulls(size)
            }
        }

    }


}
