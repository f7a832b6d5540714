/*
 * Describes one driver protocol entry read from JSON and carries it in a Parcel. Each nullable Int
 * is written as a flag int, 1 when present and 0 when absent, followed by the value only when it
 * is present. The Parcel constructor reads back that same sequence in the same order.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class DriverProtocolResponse(
    @Json(name = "protocolType") var protocolType: Int? = null,
    @Json(name = "protocolUrl") var protocolUrl: String? = null,
    @Json(name = "protocolVersion") var protocolVersion: Int? = null,
    @Json(name = "status") var status: Int? = null
) : Parcelable {
    /**
     * Only a status of exactly 1 counts as granted, so null or any other value returns false.
     */
    fun hasGranted():Boolean = status == 1

    constructor(source: Parcel) : this(
            if (source.readInt() != 0) source.readInt() else null,
            source.readString(),
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() else null
    )

    override fun describeContents() = 0

    /**
     * The write order must stay in step with the Parcel constructor. For example, protocolType 2,
     * a url, a null version and status 1 write the ints 1, 2, then the url, then 0, 1, 1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (protocolType != null) {
            writeInt(1)
            writeInt(protocolType!!)
        } else writeInt(0)
        writeString(protocolUrl)
        if (protocolVersion != null) {
            writeInt(1)
            writeInt(protocolVersion!!)
        } else writeInt(0)
        if (status != null) {
            writeInt(1)
            writeInt(status!!)
        } else writeInt(0)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DriverProtocolResponse> {
            override fun createFromParcel(source: Parcel): DriverProtocolResponse = DriverProtocolResponse(source)
            override fun newArray(size: Int): Array<DriverProtocolResponse?> = arrayOfNulls(size)
        }
    }
}
