/*
 * Holds a bank card number plus its province and city, each nullable, for Moshi JSON.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class BindBankCardRequest(
    @Json(name = "bankCardNo")
    var bankCardNo: String? = null,
    @Json(name = "province")
    var province: String? = null,
    @Json(name = "city")
    var city: String? = null
)
