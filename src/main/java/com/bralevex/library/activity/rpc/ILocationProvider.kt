/*
 * Declares an ARouter provider that returns the current location as a GeoPoint.
 */
package com.bralevex.library.activity.rpc

import com.alibaba.android.arouter.facade.template.IProvider
import com.torsavio.library.map.entity.GeoPoint

interface ILocationProvider : IProvider {

    /**
     * 获取当前的位置
     */
    fun getCurrentLocation(): GeoPoint
}
