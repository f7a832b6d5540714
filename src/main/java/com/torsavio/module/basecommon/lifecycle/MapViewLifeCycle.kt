/*
 * Ties a map view delegate to the owner's lifecycle. Each override logs through the base class
 * first, then forwards start, resume, pause, stop or destroy to the delegate. If the delegate is
 * null, only the logging happens. Create and refresh keep the base behaviour.
 */
package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.LifecycleOwner

import com.bralevex.library.MapViewDelegate

class MapViewLifeCycle(private val mapView: MapViewDelegate?) :
    DefaultLifeCycleComponent() {

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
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
