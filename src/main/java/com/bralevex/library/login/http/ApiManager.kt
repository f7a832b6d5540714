/*
 * Provides one process-wide ApiManager that lazily builds a LoginApi client from the shared HTTP
 * helper and caches it.
 */
package com.bralevex.library.login.http

import com.bralevex.library.http.base.VenusHttpClientHelper

class ApiManager private constructor() {

    companion object {
        @JvmStatic
        val instance: ApiManager by lazy {
            ApiManager()
        }
    }


    @Volatile
    private var mLoginApi: LoginApi? = null


    fun getLoginApi(): LoginApi {
        // If no client is cached, builds one while holding this instance's lock and stores it in
        // the volatile field for later calls.
        return mLoginApi ?: synchronized(this) {
            VenusHttpClientHelper.getInstance()
                    .baseBuilder
                    .setDispatcherRequests(64, 32)
                    .setHttpTimeout(5, 5, 5)
                    .build()
                    .create(LoginApi::class.java)
                    .also { mLoginApi = it }
        }
    }

}
