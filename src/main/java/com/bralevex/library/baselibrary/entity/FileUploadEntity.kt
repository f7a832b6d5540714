/*
 * Holds a key, URL, description, file name and an optional success flag, readable from JSON
 * through Moshi and passable between Android components as a Parcelable whose write and read
 * orders match field for field.
 */
package com.bralevex.library.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileUploadEntity(
    var key: String? = null,
    var validUrl: String? = null,
    var description: String? = null,
    var fileName: String? = null,
    var success: Boolean? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(validUrl)
        parcel.writeString(description)
        parcel.writeString(fileName)
        // A presence flag precedes the value so that null survives the round trip
        val value = success
        if (value != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (value) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileUploadEntity> {
        /**
         * Reads in the order writeToParcel wrote: four strings, then the presence int; the second
         * int is read only when the first is nonzero, so ints 1,0 give false, 1,1 give true and a
         * lone 0 gives null.
         */
        override fun createFromParcel(parcel: Parcel): FileUploadEntity {
            return FileUploadEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null)
        }

        override fun newArray(size: Int): Array<FileUploadEntity?> {
            return arrayOfNulls(size)
        }
    }

}
