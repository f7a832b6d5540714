package com.bralevex.library

import com.bralevex.library.location.common.entity.VenusLocation

/**
 * 位置标记（随定位上报）：GPS 信号差为 "1"，否则为 "0"
 */
object LocationMarker {

    fun mark(location: VenusLocation): String = if (location.gpsAccuracyBad) "1" else "0"
}
