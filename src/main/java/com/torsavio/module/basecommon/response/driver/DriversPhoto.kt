/*
 * Carries a driver's photo groups from JSON across Parcels through three nested Parcelable types.
 * DriversPhoto holds a list of Photo, and each Photo holds a name plus a list of PhotoUrls
 * name-and-url pairs. Each list is written as a flag, a count and then every element in order
 * through that element's own writeToParcel. The matching constructors rebuild each list through
 * the element's CREATOR. A null list and an empty list stay distinct: null writes only 0, while an
 * empty list writes 1 and then 0.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class DriversPhoto(
    @Json(name = "photos") var photos: MutableList<Photo>? = null
) : Parcelable {
    /**
     * A flag of 0 restores a null list. Otherwise the constructor reads the count and then that
     * many Photo records, so the ints 1, 2 followed by two Photo bodies give a two-item list.
     */
    constructor(source: Parcel) : this(
        source.readInt()
            .let {
                if (it != 0) {
                    val size = source.readInt()
                    ArrayList<Photo>(size).apply { repeat(size) { add(Photo.CREATOR.createFromParcel(source)) } }
                } else null
            }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            if (photos != null) {
                writeInt(1)
                writeInt(photos!!.size)
                photos?.forEach {
                    // Elements are written back to back with no marker per element, so the reader
                    // must consume exactly size records in the same order.
                    it.writeToParcel(dest, 0)
                }
            } else writeInt(0)
            Unit
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DriversPhoto> {
            override fun createFromParcel(source: Parcel): DriversPhoto = DriversPhoto(source)
            override fun newArray(size: Int): Array<DriversPhoto?> = arrayOfNulls(size)
        }
    }

    class Photo(
        @Json(name = "name") var name: String? = null,
        @Json(name = "photoUrls") var photoUrls: List<PhotoUrls>? = null
    ) : Parcelable {
        /**
         * Reads name first, then the photoUrls flag, count and entries, mirroring the order used
         * in writeToParcel below.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readInt()
                .let {
                    if (it != 0) {
                        val size = source.readInt()
                        ArrayList<PhotoUrls>(size).apply { repeat(size) { add(PhotoUrls.CREATOR.createFromParcel(source)) } }
                    } else null
                }
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(name)
                if (photoUrls != null) {
                    writeInt(1)
                    writeInt(photoUrls!!.size)
                    photoUrls?.forEach {
                        it.writeToParcel(dest, 0)
                    }
                } else writeInt(0)
                Unit
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Photo> {
                override fun createFromParcel(source: Parcel): Photo = Photo(source)
                override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Innermost level of the nesting: two strings, read and written in the order name then url.
     */
    class PhotoUrls(
        @Json(name = "name") var name: String? = null,
        @Json(name = "url") var url: String? = null
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(name)
            writeString(url)
            Unit
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PhotoUrls> {
                override fun createFromParcel(source: Parcel): PhotoUrls = PhotoUrls(source)
                override fun newArray(size: Int): Array<PhotoUrls?> = arrayOfNulls(size)
            }
        }
    }
}
