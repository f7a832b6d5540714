/*
 * Adapts LocationPlatform to BaiduLocationViewModel. Each caller's LocationCallback is wrapped in
 * a LiveData observer and kept in mObserveMap under its target key, and registration plus the
 * request are posted to the main thread. stopIntervalLocation removes observers and stops the
 * shared interval request only once no observers remain.
 */
package com.bralevex.library.location.baidu

import android.app.Notification
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import androidx.lifecycle.Observer
import com.bralevex.library.location.common.LocationCallback
import com.bralevex.library.location.common.LocationPlatform
import com.bralevex.library.location.common.LocationViewModel
import com.bralevex.library.location.common.entity.VenusLocation

class BaiduLocationPlatform(context: Context) : LocationPlatform() {

    companion object {
        @Volatile
        private var INSTANCE: BaiduLocationPlatform? = null
        /**
         * Double-checked locking on the volatile field; only the application context is passed on,
         * so the singleton does not hold an Activity.
         */
        fun getInstance(context: Context): BaiduLocationPlatform {
            return INSTANCE ?: synchronized(this) {
                (INSTANCE ?: BaiduLocationPlatform(context.applicationContext).also { INSTANCE = it })
            }
        }
    }

    val mLocationViewModel: LocationViewModel = BaiduLocationViewModel.getInstance(context)
    internal var mObserveMap = ArrayMap<String, Observer<Pair<Int, VenusLocation?>>>()
    private val mMainHandler: Handler = Handler(Looper.getMainLooper())
    override fun getMockEnable(): Boolean {
        return mLocationViewModel.getMockEnable()
    }

    override fun requestLocationInterval(
        intervalInMillis: Long,
        notificationId: Int,
        notification: Notification?,
        target: String?,
        locationCallback: LocationCallback
    ) {
        // A null target gets a millisecond-timestamp key, which stopIntervalLocation can reach
        // only through its null branch that removes every observer.
        val key: String = if (target == null) System.currentTimeMillis().toString() else target
        if (mObserveMap.containsKey(key)) {
            //同一个target的locationCallback，重复监听后面的会覆盖前面，导致多次监听
            return
        }
        val observe = object : Observer<Pair<Int, VenusLocation?>> {
            // A first value of 0 together with a location means success; any other pair is
            // reported as a failure carrying that code.
            override fun onChanged(t: Pair<Int, VenusLocation?>) {
                val venusLocation = t.second
                if (t.first == 0 && venusLocation != null) {
                    locationCallback.onLocationChanged(venusLocation)
                } else {
                    locationCallback.onFail(t.first)
                }
            }

        }
        // observeForever must run on the main thread, so registration, the map entry and the
        // request are all deferred to mMainHandler.
        mMainHandler.post(object : Runnable{
            override fun run() {
                mLocationViewModel.getLocationChangedLiveData().observeForever(observe)
                mObserveMap[key] = observe
                mLocationViewModel.requestLocationInterval(intervalInMillis, notificationId, notification)
            }
        })
    }

    override fun requestLocationOnce(locationCallback: LocationCallback) {
        mMainHandler.post(BaiduLocationPlatformRequestLocationOnceClosure(this, locationCallback))
    }


    override fun setApiKey(apiKey: String) {
        mLocationViewModel.setApiKey(apiKey)
    }

    override fun setMockEnable(enableMock: Boolean) {
        mLocationViewModel.setMockEnable(enableMock)
    }

    /**
     * Removing an unknown target changes nothing, but the request is still stopped if the map is
     * already empty.
     */
    override fun stopIntervalLocation(target: String?) {
        if (target != null) {
            mObserveMap.remove(target)?.let {
                mLocationViewModel.getLocationChangedLiveData().removeObserver(it)
            }
        } else {
            for (observe in mObserveMap.values) {
                mLocationViewModel.getLocationChangedLiveData().removeObserver(observe)
            }
            mObserveMap.clear()
        }
        // The shared interval request keeps running while any target is still observing.
        if (mObserveMap.isEmpty()) {
            mLocationViewModel.stopIntervalLocation()
        }
    }
}
