package com.bralevex.library.util.json

import com.squareup.moshi.Moshi

object MoshiFactory {

    fun build(): Moshi = builder().build()


    fun builder(): Moshi.Builder {
        return Moshi.Builder()
            .apply {
                add(BigDecimalAdapter)
            }
    }

}
