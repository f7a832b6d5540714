/*
 * Sets up a fence map view model. Once it signals that loading has finished, each area's fence
 * string is converted into geo points and all fences are handed to it in one addFences call.
 */
package com.bralevex.library.activity.ui.map

import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.torsavio.library.map.entity.GeoPoint
import com.bralevex.library.activity.map.MapFenceViewModel
import com.bralevex.library.activity.view.item.bean.ActivityItemBean

class FenceMapHelper {
    private var mViewModel: MapFenceViewModel? = null

    fun init(
        activity: AppCompatActivity,
        mapView: ViewGroup,
        data: ActivityItemBean?,
        ifSelectItemDefault: Boolean = false,
        canClick: Boolean? = false
    ): MapFenceViewModel? {
        mViewModel = MapFenceViewModel(activity, mapView, canClick)
        mViewModel?.loadedLiveData?.observe(activity, Observer {
            val map = mutableMapOf<String, List<GeoPoint>>()
            data?.area?.let { area ->
                area.forEach {
                    val list = arrayListOf<GeoPoint>()
                    it.fence?.split(";")?.forEach { string ->
                        val vals = string.split(",")
                        if (vals.size == 2) {
                            val lng = vals[0]
                            val lat = vals[1].toDouble()
                            list.add(GeoPoint(lat, lng.toDouble()))
                            // Areas that share a name overwrite one another's entry, and an area
                            // with no valid two-part pair gets no entry at all.
                            map[it.name ?: ""] = list
                        }
                    }
                }
                mViewModel?.addFences(map, ifSelectItemDefault)
            }
        })
        return mViewModel
    }
}
