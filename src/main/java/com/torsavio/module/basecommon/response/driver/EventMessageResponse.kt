/*
 * Wraps a paged list of event messages plus an optional pinned message, as mapped from JSON, and
 * passes them around as a Parcelable. The outer writeToParcel writes a presence flag and then
 * hands off to the Page or EventMessage writeToParcel. The Parcel constructor mirrors this by
 * calling their Parcel constructors, so the nested formats must stay in step. Page writes each
 * counter with a presence flag and writes its list as a flag, then a size, then each EventMessage
 * in order.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class EventMessageResponse(
    @Json(name="page")
    var page: Page? = null,
    @Json(name="topping")
    var topping: EventMessage? = null
): Parcelable {
    /**
     * Each nested object is read only when its flag is nonzero. The nested constructor then
     * consumes exactly the values its writeToParcel produced, which leaves the parcel at the next
     * flag.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) Page(parcel) else null,
        if (parcel.readInt() != 0) EventMessage(parcel) else null
    )

    /**
     * The incoming flags value is not passed on, and nested writes always receive 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        page?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:run {
            parcel.writeInt(0)
        }
        topping?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventMessageResponse> {
        override fun createFromParcel(parcel: Parcel): EventMessageResponse {
            return EventMessageResponse(parcel)
        }

        override fun newArray(size: Int): Array<EventMessageResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One page of results, made up of paging counters and the EventMessage entries on that page,
     * with the same flag-then-value parcel layout as its parent.
     */
    data class Page(
        @Json(name="pages")
        var pages: Int? = null,
        @Json(name="pageNum")
        var pageNum: Int? = null,
        @Json(name="pageSize")
        var pageSize: Int? = null,
        @Json(name="total")
        var total: Int? = null,
        @Json(name="list")
        var list: List<EventMessage>? = null
    ): Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) arrayListOf<EventMessage>().apply {
                // Counts down to zero. A size of 2 reads two EventMessage records, and a size of 0
                // gives an empty but non-null list, so an empty list stays distinct from null.
                var lengthOfList = parcel.readInt()
                while (lengthOfList != 0) {
                    add(EventMessage(parcel))
                    lengthOfList--
                }
            } else null
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            pages?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }?:run {
                parcel.writeInt(0)
            }
            pageNum?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }?:run {
                parcel.writeInt(0)
            }
            pageSize?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }?:run {
                parcel.writeInt(0)
            }
            total?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }?:run {
                parcel.writeInt(0)
            }
            // A two-item list writes 1, then 2, then the first and second message records back to
            // back. A null list writes only 0.
            list?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (item in it) {
                    item.writeToParcel(parcel, 0)
                }
            }?:run {
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Used by the outer class only indirectly, because its Parcel constructor calls
         * Page(parcel) directly. The framework uses it when a Page is parcelled on its own.
         */
        companion object CREATOR: Parcelable.Creator<Page> {
            override fun createFromParcel(parcel: Parcel): Page {
                return Page(parcel)
            }

            override fun newArray(size: Int): Array<Page?> {
                return arrayOfNulls(size)
            }
        }
    }
}
