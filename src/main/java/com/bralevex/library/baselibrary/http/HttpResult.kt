/*
 * Response envelope with a Moshi-generated adapter: success means code is exactly 200, a missing
 * code reads as -1, and data and message pass through unchanged.
 */
package com.bralevex.library.baselibrary.http

import com.squareup.moshi.JsonClass
import com.bralevex.library.http.entity.VenusHttpResult

@JsonClass(generateAdapter = true)
data class HttpResult<T>(var code:Int?,var msg:String?,var data:T?) :
    VenusHttpResult<T> {
    override fun isSuccess(): Boolean {
        return code == 200
    }

    override fun readCode(): Int {
        return code ?: -1
    }

    override fun readData(): T? {
        return data
    }

    override fun readMsg(): String? {
        return msg
    }
}
