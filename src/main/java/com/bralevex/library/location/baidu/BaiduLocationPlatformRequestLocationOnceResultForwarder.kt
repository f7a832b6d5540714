/*
 * Forwards each observed status-code and location pair to the closure's callback as either a
 * location update or a failure.
 */
package com.bralevex.library.location.baidu

import androidx.lifecycle.Observer
import com.bralevex.library.location.common.entity.VenusLocation

internal class BaiduLocationPlatformRequestLocationOnceResultForwarder(
    private val closure: BaiduLocationPlatformRequestLocationOnceClosure
) : Observer<Pair<Int, VenusLocation?>> {
    override fun onChanged(t: Pair<Int, VenusLocation?>) {
        val venusLocation = t.second
        // Code 0 with a null location still goes to onFail, passing code 0.
        if (t.first == 0 && venusLocation != null) {
            closure.locationCallback.onLocationChanged(venusLocation)
        } else {
            closure.locationCallback.onFail(t.first)
        }
    }

}
