/*
 * Builds Moshi instances with the BigDecimal adapter registered before reflective Kotlin class
 * handling. Each call returns a new instance, and builder() lets callers add more adapters before
 * building.
 */
package com.bralevex.library.util.json

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object MoshiFactory {

    fun build(): Moshi = builder().build()


    fun builder(): Moshi.Builder {
        return Moshi.Builder()
            .apply {
                add(BigDecimalAdapter)
                // 没有生成Adapter的Kotlin实体通过反射解析
                add(KotlinJsonAdapterFactory())
            }
    }

}
