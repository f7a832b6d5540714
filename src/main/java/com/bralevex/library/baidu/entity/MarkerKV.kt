/*
 * Pairs a Baidu map Marker with a BitmapDescriptor value.
 */
package com.bralevex.library.baidu.entity

import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.Marker

data class MarkerKV(val marker: Marker,val descriptor : BitmapDescriptor){
}
