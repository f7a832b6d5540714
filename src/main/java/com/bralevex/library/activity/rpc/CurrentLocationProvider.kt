package com.bralevex.library.activity.rpc

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.LocationRepository
import com.torsavio.library.map.entity.GeoPoint

/**
 * 当前位置服务（围栏地图定位用）：取最近一次定位，还没有定位时返回 (0,0)
 */
@Route(path = "/location/current_location")
class CurrentLocationProvider : ILocationProvider {

    override fun init(context: Context?) {
    }

    override fun getCurrentLocation(): GeoPoint {
        val location = LocationRepository.getInstance().lastLocation
            ?: return GeoPoint(0.0, 0.0)
        return GeoPoint(location.latitude, location.longitude)
    }
}
