/*
 * Holds integer filter flags for a mode-setting request, serialized to JSON by Moshi.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

data class ModeSettingRequest(
        var filterOrderStatusDidi: Int? = 1,
        var filterOrderStatusDidiAirport: Int? = 0,
        //hxz
        @Json(name = "filterOrderStatusHxz")
        var filterOrderStatusHxz: Int? = 1,
        //hxz
        @Json(name = "filterOrderStatusHxzStation")
        var filterOrderStatusHxzStation: Int? = 1,
        //hxz
        @Json(name = "filterOrderStatusHxzAirport")
        var filterOrderStatusHxzAirport: Int? = 1,
)
