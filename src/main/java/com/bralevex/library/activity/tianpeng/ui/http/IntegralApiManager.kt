/*
 * Hands out one shared IntegralApi for the integral centre, built on first use from the integral
 * HTTP builder.
 */
package com.bralevex.library.activity.tianpeng.ui.http

import com.bralevex.library.http.base.VenusHttpClientHelper

/**
 * description: 积分中心接口管理类
 */
class IntegralApiManager private constructor(){

    companion object {
        @JvmStatic
        val instance: IntegralApiManager by lazy { IntegralApiManager() }
    }

    @Volatile
    private var mIntegralApi: IntegralApi? = null

    /**
     * Returns the cached API when present; otherwise it builds one under the instance lock, stores
     * it and returns it.
     */
    val integralApi: IntegralApi
        get() {
            return mIntegralApi ?: synchronized(this) {
                VenusHttpClientHelper.getInstance().getIntegralBuilder(
                ).build().create(IntegralApi::class.java).also { mIntegralApi = it }
            }
        }

}
