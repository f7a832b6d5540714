/*
 * Carries the server's answer to a cancel-order request, mapped from the JSON keys status and msg,
 * and can be sent through a Parcel.
 */
package com.torsavio.module.basecommon.response.order

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * @property status -9不支持接口，0重试，1成功
 */
data class CancelOrderResponse(

    @Json(name = "status")
    var status: Int? = null,


    @Json(name = "msg")
    var msg: String? = null


) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Status is written as a presence flag followed by the value, so -9 becomes 1 then -9 and null
     * becomes a single 0; msg follows.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val status = this@CancelOrderResponse.status
        if (status != null) {
            dest.writeInt(1)
            dest.writeInt(status)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this@CancelOrderResponse.msg)
    }

    companion object CREATOR : Parcelable.Creator<CancelOrderResponse> {
        override fun createFromParcel(parcel: Parcel): CancelOrderResponse {
            // Reads the flag first; a 0 yields null without consuming a value, which keeps msg
            // aligned with what was written.
            return CancelOrderResponse(
                status = if (parcel.readInt() != 0) parcel.readInt() else null,
                msg = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CancelOrderResponse?> {
            return arrayOfNulls(size)
        }

        /**
         * 不支持接口
         */
        const val STATUS_UN_SUPPORT = -9

        /**
         * 重试
         */
        const val STATUS_RETRY = 0

        /**
         * 成功
         */
        const val STATUS_SUCCEED = 1
    }
}
