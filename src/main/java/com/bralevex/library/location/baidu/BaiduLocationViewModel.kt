/*
 * Drives the Baidu LocationClient and republishes results through locationChangedLiveData as a
 * pair of code and VenusLocation. Interval requests reuse one cached client and move the inherited
 * mode to INTERVAL. A once request builds its own client and resets the mode to NONE after its
 * first callback. stopIntervalLocation stops and drops the cached client, so the next interval
 * request creates a fresh one.
 */
package com.bralevex.library.location.baidu

import android.app.Notification
import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.bralevex.library.location.baidu.util.BaiduLocationUtil
import com.bralevex.library.location.baidu.util.LogUtil
import com.bralevex.library.location.common.LocationViewModel
import com.bralevex.library.location.common.data.LocationMode

class BaiduLocationViewModel(private var context: Context) : LocationViewModel() {

    companion object {
        @Volatile
        private var INSTANCE: BaiduLocationViewModel? = null
        /**
         * The unsynchronized read returns quickly once the instance exists, and the second read
         * inside the lock stops two threads from each creating one; only the application context
         * is stored.
         */
        fun getInstance(context: Context): BaiduLocationViewModel {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                val existing = INSTANCE
                if (existing != null) {
                    return existing
                }
                val instance = BaiduLocationViewModel(context.applicationContext)
                INSTANCE = instance
                return instance
            }
        }
    }

    private var mLocationClient: LocationClient? = null

    /**
     * Every failure, including a null result, is reported as code 1.
     */
    private fun parseErrorCode(): Int {
        return 1
    }

    /**
     * Holds the settings shared by both request kinds; the simulated-GPS flag is read from
     * getMockEnable on each call, so setMockEnable affects only requests started afterwards.
     */
    private fun createOption(): LocationClientOption {
        return LocationClientOption().apply {
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            coorType = "gcj02"
            openGps = true
            setIsNeedAddress(true)
            setIsNeedLocationDescribe(true)         //描述
            enableSimulateGps = getMockEnable()       //当前GPS定位模拟开关
            setIgnoreKillProcess(false)
            isIgnoreCacheException = true
        }
    }

    /**
     * Lazily creates the client used for interval requests; it stays cached until
     * stopIntervalLocation clears it.
     */
    private fun getClient(): LocationClient{
        var client = mLocationClient
        if (client == null) {
            client = LocationClient(context.applicationContext)
            mLocationClient = client
        }
        return client
    }


    override fun requestLocationInterval(intervalInMillis: Long, notificationId: Int, notification: Notification?) {
        // While already in INTERVAL mode the call is ignored, so a different interval does not
        // replace the running one.
        if (getLocationMode() != LocationMode.INTERVAL) {
            val option = createOption().apply {
                scanSpan = intervalInMillis.toInt()
            }
            val client = getClient().apply {

                locOption = option

                registerLocationListener(object : BDAbstractLocationListener() {
                    override fun onReceiveLocation(p0: BDLocation?) {
                        LogUtil.write("LocationResult : code=${p0?.locType}  location=(${p0?.latitude},${p0?.longitude}) address=${p0?.addrStr}")
                        p0?.let {
                            // Only GPS, network and offline fixes are converted; every other
                            // locType becomes a failure pair. postValue may be called from any
                            // thread.
                            when(it.locType) {
                                BDLocation.TypeGpsLocation,
                                BDLocation.TypeNetWorkLocation,
                                BDLocation.TypeOffLineLocation -> {
                                    val venusLocation = BaiduLocationUtil.transformLocation(p0)
                                    locationChangedLiveData.postValue(Pair(0, venusLocation))
                                }
                                else -> {
                                    locationChangedLiveData.postValue(Pair(parseErrorCode(), null))
                                }
                            }
                        }?: run {
                            locationChangedLiveData.postValue(Pair(parseErrorCode(), null))
                        }
                    }
                })

                // Foreground location is enabled only when a notification is supplied.
                notification?.let { enableLocInForeground(notificationId, it) }

                start()
            }

            setLocationMode(LocationMode.INTERVAL)
        }
    }

    override fun requestLocationOnce() {
        // Only NONE starts a request; in any other mode the call does nothing, and observers of
        // locationChangedLiveData get whatever the active request posts next.
        when(getLocationMode()) {
            LocationMode.NONE -> {
                val option = createOption().apply {
                    isOnceLocation = true
                    scanSpan = 0
                }
                // This client is not stored in mLocationClient, so stopIntervalLocation does not
                // reach it; it stops itself in its listener.
                val client = LocationClient(context.applicationContext).apply {
                    locOption = option

                    registerLocationListener(object : BDAbstractLocationListener() {
                        override fun onReceiveLocation(p0: BDLocation?) {
                            LogUtil.write("LocationResult : code=${p0?.locType}  location=(${p0?.latitude},${p0?.longitude}) address=${p0?.addrStr}")
                            p0?.let {
                                when(it.locType) {
                                    BDLocation.TypeGpsLocation,
                                    BDLocation.TypeNetWorkLocation,
                                    BDLocation.TypeOffLineLocation -> {
                                        val venusLocation = BaiduLocationUtil.transformLocation(p0)
                                        locationChangedLiveData.postValue(Pair(0, venusLocation))
                                    }
                                    else -> {
                                        locationChangedLiveData.postValue(Pair(parseErrorCode(), null))
                                    }
                                }
                            }?: run {
                                locationChangedLiveData.postValue(Pair(parseErrorCode(), null))
                            }
                            // After the first result the client stops and the mode returns to
                            // NONE, which allows the next once request.
                            stop()
                            setLocationMode(LocationMode.NONE)
                        }
                    })

                    start()
                }

                setLocationMode(LocationMode.ONCE)
            }
            else -> {

            }
        }
    }


    override fun stopIntervalLocation() {
        // With no cached client these calls are skipped, but the mode is still set to NONE.
        mLocationClient?.disableLocInForeground(true)
        mLocationClient?.stop()
        mLocationClient = null

        setLocationMode(LocationMode.NONE)
    }

    override fun setApiKey(apiKey: String) {
    }
}
