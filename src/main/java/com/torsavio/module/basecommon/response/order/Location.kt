/*
 * Carries one position fix read from JSON by Moshi, with each key mapped to the property of the
 * same name.
 */
package com.torsavio.module.basecommon.response.order

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Every field defaults to null, so keys missing from the JSON stay null.
 */
data class Location(
    @Json(name = "lon")
    var lon: String? = null,
    @Json(name = "lat")
    var lat: String? = null,
    @Json(name = "locTime")
    var locTime: Long? = null,
    @Json(name = "direction")
    var direction: String? = null,
    @Json(name = "height")
    var height: String? = null,
    @Json(name = "speed")
    var speed: String? = null
) : Serializable
