/*
 * Converts an AMap SDK location fix into the library's VenusLocation. It tags the result with the
 * AMap map type and remaps the SDK's location-type code. It then copies the position, motion and
 * address fields across through the builder.
 */
package com.bralevex.library.location.amap.util

import com.amap.api.location.AMapLocation
import com.bralevex.library.location.common.data.MapType
import com.bralevex.library.location.common.entity.VenusLocation

object AMapLocationUtil {

    fun transformLocation(aMapLocation: AMapLocation): VenusLocation {
        // AMap location type -> Venus location type
        val locationType = when (aMapLocation.locationType) {
            // Several SDK codes collapse into one value: type 4 or 5 is reported as 2, the same as
            // type 2, and any unlisted code, such as 3 or 7, becomes 0.
            1 -> 1
            2, 4, 5 -> 2
            6 -> 3
            8 -> 4
            else -> 0
        }

        return VenusLocation.Builder()
                .mapType(MapType.AMAP.type)
                .locationTime(aMapLocation.time)
                .locationType(locationType)
                .provider(aMapLocation.provider)
                .latitude(aMapLocation.latitude)
                .longitude(aMapLocation.longitude)
                .accuracy(aMapLocation.accuracy)
                .bearing(aMapLocation.bearing)
                .altitude(aMapLocation.altitude)
                .speed(aMapLocation.speed)
                .gpsAccuracyBad(aMapLocation.gpsAccuracyStatus == AMapLocation.GPS_ACCURACY_BAD)
                .country(aMapLocation.country)
                .province(aMapLocation.province)
                .city(aMapLocation.city)
                .cityCode(aMapLocation.cityCode)
                .district(aMapLocation.district)
                .street(aMapLocation.street)
                .streetNum(aMapLocation.streetNum)
                .aoiName(aMapLocation.aoiName)
                .address(aMapLocation.address)
                .build()
    }
}
