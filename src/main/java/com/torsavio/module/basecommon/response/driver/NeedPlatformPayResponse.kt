/*
 * Carries two nullable integer amounts from JSON and makes them parcelable. Each amount is written
 * as a presence flag followed by its value. For example, planTotalAmount = 1500 and amount = null
 * write 1, 1500, 0. Creator reads back in the same order so that the flags line up.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class NeedPlatformPayResponse(
    /**
     *     订单支付金额，单位分
     */
    @Json(name = "planTotalAmount")
    var planTotalAmount: Int? = null,

    /**
     *     订单可分配给司机的金额
     */
    @Json(name = "amount")
    var amount: Int? = null
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        if (planTotalAmount != null) {
            this.writeInt(1)
            this.writeInt(planTotalAmount ?: 0)
        } else {
            this.writeInt(0)
        }
        if (amount != null) {
            this.writeInt(1)
            this.writeInt(amount ?: 0)
        } else {
            this.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<NeedPlatformPayResponse> {
        override fun newArray(size: Int) = arrayOfNulls<NeedPlatformPayResponse>(size)

        /**
         * A flag of 0 restores null rather than 0, so an absent amount stays distinguishable from
         * an amount of zero after the round trip.
         */
        override fun createFromParcel(`in`: Parcel): NeedPlatformPayResponse = `in`.run {
            NeedPlatformPayResponse(
                if (this.readInt() != 0) this.readInt() else null,
                if (this.readInt() != 0) this.readInt() else null
            )
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NeedPlatformPayResponse> = Creator()
    }

}
