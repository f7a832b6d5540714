/*
 * Converts a Baidu SDK BDLocation into the library's VenusLocation with the Baidu map type. It
 * maps SDK location types to small integer codes, parses the fix time, and copies coordinates and
 * address fields into the builder.
 */
package com.bralevex.library.location.baidu.util

import android.util.Log
import com.baidu.location.BDLocation
import com.bralevex.library.location.common.data.MapType
import com.bralevex.library.location.common.entity.VenusLocation
import java.text.SimpleDateFormat
import java.util.Locale

object BaiduLocationUtil {
    fun transformLocation(bdLocation: BDLocation): VenusLocation {
        // Stays 0 when locType matches no branch, or when a network fix has a subtype other than
        // the three listed.
        var locationType = 0
        when(bdLocation.locType){
            BDLocation.TypeGpsLocation-> locationType = 1
            BDLocation.TypeOffLineLocation -> locationType = 4
            // Network fixes are split by subtype string, and "11" gets the same code as a GPS fix.
            BDLocation.TypeNetWorkLocation -> when(bdLocation.networkLocationType){
                "wf"-> locationType = 2
                "cl"-> locationType = 3
                "11"-> locationType = 1
            }
        }

        // A null time, a parse exception or a null parse result all fall back to the current
        // clock, so locationTime is always set.
        var time = try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = format.parse(bdLocation.time)
            date?.time ?: System.currentTimeMillis()
        }catch (e:Exception){
            System.currentTimeMillis()
        }
        Log.e("===","===${bdLocation.time}====${System.currentTimeMillis()}")
        // aoiName takes the address object's text, while address takes locationDescribe.
        return VenusLocation.Builder()
            .mapType(MapType.BAIDU.getType())
            .locationTime(time)
            .locationType(locationType)
            .provider(bdLocation.locTypeDescription)
            .latitude(bdLocation.latitude)
            .longitude(bdLocation.longitude)
            .accuracy(bdLocation.radius)
            .bearing(bdLocation.direction)
            .altitude(bdLocation.altitude)
            .speed(bdLocation.speed)
            .gpsAccuracyBad(bdLocation.gpsAccuracyStatus == BDLocation.GPS_ACCURACY_BAD)
            .country(bdLocation.country)
            .province(bdLocation.province)
            .city(bdLocation.city)
            .cityCode(bdLocation.cityCode)
            .district(bdLocation.district)
            .town(bdLocation.town)
            .street(bdLocation.street)
            .streetNum(bdLocation.streetNumber)
            .aoiName(bdLocation.address.address)
            .address(bdLocation.locationDescribe)
            .build()


    }
}
