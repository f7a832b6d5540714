package com.bralevex.library.location.baidu

import androidx.lifecycle.Observer
import com.bralevex.library.location.common.LocationCallback
import com.bralevex.library.location.common.entity.VenusLocation

internal class BaiduLocationPlatformRequestLocationOnceClosure(
    private val platform: BaiduLocationPlatform,
    val locationCallback: LocationCallback
) : Runnable {
    override fun run() {
        val liveData = platform.mLocationViewModel.getLocationChangedLiveData()
        // 收到一次结果后移除监听
        val observer = object : Observer<Pair<Int, VenusLocation?>> {
            private var skipCached = liveData.value != null
            override fun onChanged(t: Pair<Int, VenusLocation?>) {
                if (skipCached) {
                    skipCached = false
                    return
                }
                liveData.removeObserver(this)
                BaiduLocationPlatformRequestLocationOnceResultForwarder(this@BaiduLocationPlatformRequestLocationOnceClosure).onChanged(t)
            }
        }
        liveData.observeForever(observer)
        platform.mLocationViewModel.requestLocationOnce()
    }
}
