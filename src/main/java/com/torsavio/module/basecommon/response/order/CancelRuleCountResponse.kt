/*
 * Carries cancellation-rule counters read from JSON, each field nullable, and lets them cross a
 * Parcel. Every field is written as a presence flag plus value, and createFromParcel reads them
 * back in the same sequence, so adding or reordering a field needs the same change on both sides.
 */
package com.torsavio.module.basecommon.response.order

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * @property count  取消次数
 * @property dayAllowCancels  每日取消次数
 * @property weekAllowCancels  每周取消次数
 */
data class CancelRuleCountResponse(
    @Json(name = "category")
    var category: Int? = null,

    @Json(name = "count")
    var count: Int? = null,

    @Json(name = "enable")
    var enable: Int? = null,

    @Json(name = "dayAllowCancels")
    var dayAllowCancels: Int? = null,

    @Json(name = "weekAllowCancels")
    var weekAllowCancels: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The run block returns Unit, which is non-null, so the elvis branch runs only when the
        // field itself is null; for example count 3 and enable null write 1, 3 and then 0.
        category?.run {
            dest.writeInt(1)
            dest.writeInt(this)

        } ?: dest.writeInt(0)

        count?.run {
            dest.writeInt(1)
            dest.writeInt(this)

        } ?: dest.writeInt(0)

        enable?.run {
            dest.writeInt(1)
            dest.writeInt(this)

        } ?: dest.writeInt(0)

        dayAllowCancels?.run {
            dest.writeInt(1)
            dest.writeInt(this)

        } ?: dest.writeInt(0)

        weekAllowCancels?.run {
            dest.writeInt(1)
            dest.writeInt(this)

        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<CancelRuleCountResponse> {
        override fun createFromParcel(parcel: Parcel): CancelRuleCountResponse {
            // Each argument reads a flag and reads a value only if the flag is nonzero, and Kotlin
            // evaluates the named arguments in source order, matching the write order.
            return CancelRuleCountResponse(
                category = if (parcel.readInt() != 0) parcel.readInt() else null,

                count = if (parcel.readInt() != 0) parcel.readInt() else null,

                enable = if (parcel.readInt() != 0) parcel.readInt() else null,

                dayAllowCancels = if (parcel.readInt() != 0) parcel.readInt() else null,

                weekAllowCancels = if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<CancelRuleCountResponse?> {
            return arrayOfNulls(size)
        }
    }
}
