/*
 * Builds Baidu route-plan nodes from longitude/latitude pairs, longitude first, and converts a
 * GeoPoint into a LatLng, latitude first.
 */
package com.bralevex.library.baidu

import com.baidu.mapapi.model.LatLng
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.torsavio.library.map.entity.GeoPoint

object BdTransformer {
    fun transformerNode(longitude: Double, latitude: Double): BNRoutePlanNode {
        val node = BNRoutePlanNode.Builder()
            .longitude(longitude)
            .latitude(latitude)
            .build()
        return node
    }

    fun transformerNode(pt: GeoPoint): LatLng {
        return LatLng(pt.latitude, pt.longitude)
    }
}
