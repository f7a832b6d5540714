/*
 * Carries one page of SystemMessage results plus its paging numbers (pageNum, pageSize, total,
 * pages) and flattens it into a Parcel. Each nullable Int is written as a presence flag and then
 * its value. The list is written as a flag, its size, and each item serialized. The Parcel
 * constructor reads the values back in the same order, so the two methods must change together.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * 消息列表
 */
data class MessageListResponse(
    @Json(name = "pageNum")
    var pageNum: Int? = null,
    @Json(name = "pageSize")
    var pageSize: Int? = null,
    @Json(name = "total")
    var total: Int? = null,
    @Json(name = "pages")
    var pages: Int? = null,
    @Json(name = "list")
    var list: List<SystemMessage>? = null
) : Parcelable {
    /**
     * A flag of 0 maps back to null. A real value of 0 arrives as flag 1 then 0, so null and zero
     * page numbers survive the round trip distinctly.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            if (it != 0) {
                parcel.readInt()
            } else {
                null
            }
        },
        parcel.readInt().let {
            if (it != 0) {
                parcel.readInt()
            } else {
                null
            }
        },
        parcel.readInt().let {
            if (it != 0) {
                parcel.readInt()
            } else {
                null
            }
        },
        parcel.readInt().let {
            if (it != 0) {
                parcel.readInt()
            } else {
                null
            }
        },
        parcel.readInt().let {
            if (it != 0) {
                // 标记之后是列表长度
                val size = parcel.readInt()
                ArrayList<SystemMessage>(size).apply {
                    // The loop runs size times; size 0 produces an empty list rather than null.
                    for (i in size downTo 1) {
                        add(parcel.readSerializable() as SystemMessage)
                    }
                }
            } else {
                null
            }
        }
    )

    /**
     * With pageNum = 1 and pageSize = null, the parcel starts 1, 1, 0, and then the total part
     * follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        pageNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        pageSize?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        total?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        pages?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // Items go through Java serialization, so each SystemMessage must be Serializable at
        // runtime, or writeSerializable throws.
        list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                parcel.writeSerializable(item)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Serves as the Parcelable.Creator that Android uses to rebuild a MessageListResponse from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MessageListResponse> {
        override fun createFromParcel(parcel: Parcel): MessageListResponse {
            return MessageListResponse(parcel)
        }

        override fun newArray(size: Int): Array<MessageListResponse?> {
            return arrayOfNulls(size)
        }
    }

}
