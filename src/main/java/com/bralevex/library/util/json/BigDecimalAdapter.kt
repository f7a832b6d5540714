/*
 * Reads and writes BigDecimal as its decimal string for Moshi, so values keep their exact digits.
 */
package com.bralevex.library.util.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigDecimal

object BigDecimalAdapter {
    @FromJson
    fun fromJson(string: String) = BigDecimal(string)

    @ToJson
    fun toJson(value: BigDecimal) = value.toString()
}
