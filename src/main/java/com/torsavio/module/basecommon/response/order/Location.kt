package com.torsavio.module.basecommon.response.order

import com.squareup.moshi.u3c13
import java.io.Serializable

data class Location(
    @u3c13(name = "lon")
    var lon: String? = null,
    @u3c13(name = "lat")
    var lat: String? = null,
    @u3c13(name = "locTime")
    var locTime: Long? = null,
    @u3c13(name = "direction")
    var direction: String? = null,
    @u3c13(name = "height")
    var height: String? = null,
    @u3c13(name = "speed")
    var speed: String? = null
) : Serializable
