/*
 * Holds one message record that Moshi maps from JSON and that can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must stay in step. Strings
 * are written as they are, while each nullable Int, Long or Boolean is written as a 1/0 presence
 * flag followed by its value. The constructor reads the same eleven values in the same order.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class EventMessage(
    @Json(name="messageNo")
    var messageNo: String? = null,
    @Json(name="title")
    var title: String? = null,
    @Json(name="summary")
    var summary: String? = null,
    @Json(name="coverPicture")
    var coverPicture: String? = null,
    @Json(name="contextType")
    var contextType: Int? = null,
    @Json(name="context")
    var context: String? = null,
    @Json(name="sendTime")
    var sendTime: Long? = null,
    @Json(name="showRegion")
    var showRegion: Long? = null,
    @Json(name="id")
    var id: String? = null,
    @Json(name="msgRead")
    var msgRead: Int? = null,
    var isTop: Boolean? = null
): CommonMessage(), Parcelable {
    /**
     * Reads values in declaration order. A 0 flag gives null and consumes no value, so skipping a
     * flag read would shift every later field. isTop is stored as an int, and any nonzero value
     * gives true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageNo)
        parcel.writeString(title)
        parcel.writeString(summary)
        parcel.writeString(coverPicture)
        // For example, contextType = 3 writes 1 then 3, while null writes only 0, which matches
        // the conditional read in the constructor.
        contextType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:run {
            parcel.writeInt(0)
        }
        parcel.writeString(context)
        sendTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        }?:run {
            parcel.writeInt(0)
        }
        showRegion?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        }?:run {
            parcel.writeInt(0)
        }
        parcel.writeString(id)
        msgRead?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:run {
            parcel.writeInt(0)
        }
        // The Boolean takes two ints: true writes 1,1, false writes 1,0 and null writes a single
        // 0.
        isTop?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        }?:run {
            parcel.writeInt(0)
        }
    }

    /**
     * Only strings, ints and longs are written, with no file descriptors, so no content flags are
     * reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it when unparcelling. newArray only
     * allocates null slots.
     */
    companion object CREATOR: Parcelable.Creator<EventMessage> {
        override fun createFromParcel(parcel: Parcel): EventMessage {
            return EventMessage(parcel)
        }

        override fun newArray(size: Int): Array<EventMessage?> {
            return arrayOfNulls(size)
        }
    }
}
