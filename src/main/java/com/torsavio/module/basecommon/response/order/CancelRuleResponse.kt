/*
 * Holds a cancellation-rule payload that Moshi fills from JSON by the @Json key names, and
 * flattens it into an Android Parcel. writeToParcel writes the five fields in declaration order,
 * and CREATOR.createFromParcel reads them back in that same order. Adding, removing or reordering
 * a field means changing both sides together. The nested OrderCancel uses the same flag-then-value
 * layout and is written inline.
 */
package com.torsavio.module.basecommon.response.order

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class CancelRuleResponse(

        @Json(name = "enable")
        var enable: Int? = null,
        @Json(name = "unaccountable")
        var unaccountable: Int? = null,
        @Json(name = "ruleId")
        var ruleId: Long? = null,
        @Json(name = "unaccountableRule")
        var unaccountableRule: UnAccountableRuleEntity? = null,
        @Json(name = "orderCancel")
        var orderCancel: OrderCancel? = null
) : Parcelable {

    // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The var is copied to a local so the compiler can smart-cast it to non-null. For example,
        // enable = 2 writes 1 then 2, while null writes a lone 0.
        val enable = this.enable
        if (enable != null) {
            parcel.writeInt(1)
            parcel.writeInt(enable)
        } else {
            parcel.writeInt(0)
        }
        val unaccountable = this.unaccountable
        if (unaccountable != null) {
            parcel.writeInt(1)
            parcel.writeInt(unaccountable)
        } else {
            parcel.writeInt(0)
        }
        val ruleId = this.ruleId
        if (ruleId != null) {
            parcel.writeInt(1)
            // ruleId is a Long, so its value slot is long-sized and the reader must use readLong
            // here.
            parcel.writeLong(ruleId)
        } else {
            parcel.writeInt(0)
        }
        val unaccountableRule = this.unaccountableRule
        if (unaccountableRule != null) {
            parcel.writeInt(1)
            // The same parcel is handed to the nested object, so whatever it writes sits directly
            // after the flag, where createFromParcel expects it.
            unaccountableRule.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val orderCancel = this.orderCancel
        if (orderCancel != null) {
            parcel.writeInt(1)
            orderCancel.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    data class OrderCancel(
            @Json(name = "enable")
            var enable: Boolean? = null,
            @Json(name = "msg")
            var msg: String? = null

    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val enable = this.enable
            if (enable != null) {
                parcel.writeInt(1)
                // The Boolean is stored as an Int. True gives the pair 1,1, false gives 1,0, and
                // null gives a lone 0.
                parcel.writeInt(if (enable) 1 else 0)
            } else {
                parcel.writeInt(0)
            }
            // writeString records null by itself, so msg needs no separate presence flag.
            parcel.writeString(msg)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OrderCancel> {
            override fun createFromParcel(parcel: Parcel): OrderCancel {
                return OrderCancel(
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<OrderCancel?> {
                return kotlin.arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CancelRuleResponse> {
        override fun createFromParcel(parcel: Parcel): CancelRuleResponse {
            // Arguments are evaluated left to right, so the reads consume the parcel in
            // writeToParcel's order. A 0 flag skips the value read and yields null; for example,
            // ints 1,3,0 give enable = 3 and unaccountable = null.
            return CancelRuleResponse(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) UnAccountableRuleEntity.CREATOR.createFromParcel(parcel) as UnAccountableRuleEntity else null,
                    if (parcel.readInt() != 0) OrderCancel.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<CancelRuleResponse?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
