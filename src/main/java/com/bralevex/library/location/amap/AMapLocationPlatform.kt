/*
 * Adapts the shared AMapLocationViewModel to LocationPlatform by turning its LiveData of (code,
 * location) pairs into LocationCallback calls. Interval requests add one forever-observer per key
 * to mObserveMap. stopIntervalLocation removes those observers and stops the underlying interval
 * location only once none remain. One-shot requests attach a single-use observer before asking the
 * view model for a fix. getInstance keeps one instance built on the application context.
 */
package com.bralevex.library.location.amap

import android.app.Notification
import android.content.Context
import android.util.ArrayMap
import androidx.lifecycle.Observer
import com.bralevex.library.location.common.LocationCallback
import com.bralevex.library.location.common.LocationPlatform
import com.bralevex.library.location.common.LocationViewModel
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.location.common.extens.observeOnce

class AMapLocationPlatform(context: Context) : LocationPlatform() {

    private val mLocationViewModel: LocationViewModel = AMapLocationViewModel.getInstance(context)
    /**
     * Each observer here stays attached to the LiveData until it is removed from it. Dropping a
     * map entry without removeObserver would keep its callback firing.
     */
    private var mObserveMap: ArrayMap<String, Observer<Pair<Int, VenusLocation?>>> = ArrayMap()

    override fun getMockEnable(): Boolean = mLocationViewModel.getMockEnable()

    override fun requestLocationInterval(interval: Long, notificationId: Int, notification: Notification?, target: String?, locationCallback: LocationCallback) {
        // Without a target, a timestamp serves as the observer key
        val observerKey = target ?: System.currentTimeMillis().toString()
        // A repeated target is ignored: no second observer is added and no new request is made.
        if (mObserveMap.containsKey(observerKey)) {
            return
        }
        val observer = object : Observer<Pair<Int, VenusLocation?>> {
            override fun onChanged(t: Pair<Int, VenusLocation?>?) {
                // Only code 0 with a location counts as success. A pair of (0, null) is reported
                // as onFail(0).
                if (t!!.first == 0 && t.second != null) {
                    locationCallback.onLocationChanged(t.second!!)
                } else {
                    locationCallback.onFail(t.first)
                }
            }
        }
        mLocationViewModel.getLocationChangedLiveData().observeForever(observer)
        mObserveMap[observerKey] = observer
        // While interval location is running, the view model returns early. A later target's
        // interval value therefore does not change the running rate.
        mLocationViewModel.requestLocationInterval(interval, notificationId, notification)
    }

    override fun requestLocationOnce(locationCallback: LocationCallback) {
        // The observer is attached before the request so a fast result is not missed. If interval
        // location is running, the view model starts nothing new, and this callback receives the
        // next interval update.
        mLocationViewModel.getLocationChangedLiveData().observeOnce(object : Observer<Pair<Int, VenusLocation?>> {
            override fun onChanged(t: Pair<Int, VenusLocation?>?) {
                if (t!!.first == 0 && t.second != null) {
                    locationCallback.onLocationChanged(t.second!!)
                } else {
                    locationCallback.onFail(t.first)
                }
            }
        })
        mLocationViewModel.requestLocationOnce()
    }

    override fun setApiKey(apiKey: String) {
        mLocationViewModel.setApiKey(apiKey)
    }

    override fun setMockEnable(value: Boolean) {
        mLocationViewModel.setMockEnable(value)
    }

    override fun stopIntervalLocation(target: String?) {
        if (target != null) {
            val observer = mObserveMap.remove(target)
            if (observer != null) {
                mLocationViewModel.getLocationChangedLiveData().removeObserver(observer)
            }
        } else {
            mObserveMap.values.forEach {
                mLocationViewModel.getLocationChangedLiveData().removeObserver(it)
            }
            mObserveMap.clear()
        }
        // This also runs when the target was unknown, so an empty map stops location even if
        // nothing was removed.
        if (mObserveMap.isEmpty()) {
            mLocationViewModel.stopIntervalLocation()
        }
    }

    companion object {

        @Volatile
        private var instance: AMapLocationPlatform? = null

        fun getInstance(context: Context): AMapLocationPlatform {
            return instance ?: synchronized(this) {
                instance ?: AMapLocationPlatform(context.applicationContext).also { instance = it }
            }
        }
    }

}
