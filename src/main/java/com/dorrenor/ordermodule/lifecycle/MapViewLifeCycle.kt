/*
 * Forwards lifecycle events to a map view after the base class logs them; if the map view is null,
 * each callback only logs.
 */
package com.dorrenor.ordermodule.lifecycle

import androidx.lifecycle.LifecycleOwner
import com.torsavio.library.dmap.MapViewWrapper

class MapViewLifeCycle(private val mapView: MapViewWrapper?) : DefaultLifeCycleComponent() {
    /**
     * onCreate is inherited unchanged, so the map view gets no create call from this observer.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mapView?.release()
        mapView?.onDestroy()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        mapView?.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        mapView?.onResume()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        mapView?.onStart()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        mapView?.onStop()
    }

}
