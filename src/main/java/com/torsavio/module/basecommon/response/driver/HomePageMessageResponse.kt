/*
 * Carries the driver home page's message data, a pinned EventMessage, a list of pushed
 * EventMessages and a list of route SystemMessages, and flattens it into a Parcel. writeToParcel
 * writes a 0/1 presence flag before each field; lists then add their size and items. The Parcel
 * constructor must read those values in exactly the same order. A change to the field order on one
 * side must be mirrored on the other.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * 司机端首页消息数据
 */
data class HomePageMessageResponse(
    @Json(name = "topping")
    var topping: EventMessage? = null,
    @Json(name = "pushMsgList")
    var pushMsgList: List<EventMessage>? = null,
    @Json(name = "routeMsgList")
    var routeMsgList: List<SystemMessage>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            if (it != 0) {
                // The EventMessage is rebuilt through its own CREATOR, so it reads whatever that
                // class's writeToParcel wrote.
                EventMessage.CREATOR.createFromParcel(parcel) as EventMessage
            } else {
                null
            }
        },
        parcel.readInt().let {
            if (it != 0) {
                // 标记之后是列表长度
                val size = parcel.readInt()
                ArrayList<EventMessage>(size).apply {
                    // Counting down from size to 1 runs exactly size times: size 2 gives passes 2
                    // and 1. Size 0 runs no passes and yields an empty list, not null, so empty
                    // and absent lists stay distinct.
                    for (i in size downTo 1) {
                        add(EventMessage.CREATOR.createFromParcel(parcel) as EventMessage)
                    }
                }
            } else {
                null
            }
        },
        parcel.readInt().let {
            if (it != 0) {
                val size = parcel.readInt()
                ArrayList<SystemMessage>(size).apply {
                    for (i in size downTo 1) {
                        // Each route message comes back as a deserialized object cast to
                        // SystemMessage, matching writeSerializable in writeToParcel.
                        add(parcel.readSerializable() as SystemMessage)
                    }
                }
            } else {
                null
            }
        }
    )

    /**
     * For a null topping and a two-item pushMsgList, the parcel gets 0, then 1 and 2, then each
     * item's own fields, then the routeMsgList part.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        topping?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        pushMsgList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        routeMsgList?.let {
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
     * Serves as the Parcelable.Creator that Android looks up to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HomePageMessageResponse> {
        override fun createFromParcel(parcel: Parcel): HomePageMessageResponse {
            return HomePageMessageResponse(parcel)
        }

        override fun newArray(size: Int): Array<HomePageMessageResponse?> {
            return arrayOfNulls(size)
        }
    }

}
