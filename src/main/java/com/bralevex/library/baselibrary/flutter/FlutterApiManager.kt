/*
 * Builds a FlutterApi from VenusHttpClientHelper's flutterBuilder on the first createFlutterApi
 * call, then returns that cached instance.
 */
package com.bralevex.library.baselibrary.flutter

import com.bralevex.library.http.base.VenusHttpClientHelper

object FlutterApiManager {

    var api: FlutterApi? = null

    fun createFlutterApi(): FlutterApi? {
        if (api == null) {
            api = VenusHttpClientHelper.instance.flutterBuilder.build().create(FlutterApi::class.java)
        }
        return api
    }
}
