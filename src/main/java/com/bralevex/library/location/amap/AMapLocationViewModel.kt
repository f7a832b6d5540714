/*
 * Runs AMap's AMapLocationClient and posts each result to the inherited LiveData as an (error
 * code, location) pair. The location mode records what is running. Interval requests reuse one
 * cached client and set INTERVAL. One-shot requests start only from NONE, use a separate client,
 * and reset the mode to NONE after the first callback. stopIntervalLocation tears down the cached
 * client and returns the mode to NONE. getInstance keeps a single instance built on the
 * application context.
 */
package com.bralevex.library.location.amap

import android.annotation.SuppressLint
import android.app.Notification
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bralevex.library.location.amap.util.AMapLocationUtil
import com.bralevex.library.location.common.LocationViewModel
import com.bralevex.library.location.common.data.LocationMode

class AMapLocationViewModel(private val context: Context) : LocationViewModel() {

    private var mLocationClient: AMapLocationClient? = null

    /**
     * The mock setting is read when the option is built, so setMockEnable only affects clients
     * configured later. httpTimeOut is in milliseconds, so 30000 is 30 s. setLocationProtocol is
     * static and applies to every AMap client.
     */
    private fun createOption(): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isGpsFirst = true
        option.isWifiScan = true
        option.isNeedAddress = true
        option.isMockEnable = getMockEnable()
        option.httpTimeOut = 30000
        option.isLocationCacheEnable = true
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)
        return option
    }

    /**
     * The client is created lazily and kept until stopIntervalLocation clears it, so later
     * interval requests reuse it.
     */
    private fun getClient(): AMapLocationClient {
        return if (mLocationClient == null) {
            AMapLocationClient(context.applicationContext).also { mLocationClient = it }
        } else {
            mLocationClient!!
        }
    }

    override fun requestLocationInterval(interval: Long, notificationId: Int, notification: Notification?) {
        val oldMode = getLocationMode()
        // While INTERVAL is active, a new call changes nothing, including its interval. Call
        // stopIntervalLocation first to apply a new rate.
        if (oldMode === LocationMode.INTERVAL) return
        createOption().apply {
            this.interval = interval
        }.also { option ->
            val client = getClient()
            client.setLocationOption(option)
            client.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation) {
                    if (location.errorCode == 0) {
                        // Fixes at 0,0 are not reported
                        if (location.latitude != 0.0 || location.longitude != 0.0) {
                            val ourLocation = AMapLocationUtil.transformLocation(location)
                            // postValue hands the value to the main thread. If several fixes
                            // arrive before delivery, observers see only the latest one.
                            getLocationChangedLiveData().postValue(Pair(AMapLocation.LOCATION_SUCCESS, ourLocation))
                        }
                    } else {
                        // Failures carry AMap's own error code and a null location, and
                        // AMapLocationPlatform turns them into onFail.
                        getLocationChangedLiveData().postValue(Pair(location.errorCode, null))
                    }
                }
            })
            // Background location is enabled only when a notification is supplied. notificationId
            // is ignored otherwise.
            if (notification != null) {
                client.enableBackgroundLocation(notificationId, notification)
            }
            client.startLocation()
            setLocationMode(LocationMode.INTERVAL)
        }
    }

    override fun requestLocationOnce() {
        // Any mode other than NONE makes this a no-op. Callers then get whatever the running
        // request posts next.
        when(getLocationMode()) {
            LocationMode.NONE -> {
                createOption().apply {
                    locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
                    isOnceLocation = true
                    isOnceLocationLatest = true
                }.also { option ->
                    val client = AMapLocationClient(context.applicationContext)
                    client.setLocationOption(option)
                    client.setLocationListener(object : AMapLocationListener {
                        override fun onLocationChanged(location: AMapLocation) {
                            // Unlike the interval listener, this one passes on fixes at 0,0 as
                            // successes.
                            if (location.errorCode == 0) {
                                val ourLocation = AMapLocationUtil.transformLocation(location)
                                getLocationChangedLiveData().postValue(Pair(AMapLocation.LOCATION_SUCCESS, ourLocation))
                            } else {
                                getLocationChangedLiveData().postValue(Pair(location.errorCode, null))
                            }
                            client.stopLocation()
                            client.onDestroy()
                            // Resetting to NONE here allows the next one-shot request to start a
                            // new client.
                            setLocationMode(LocationMode.NONE)
                        }
                    })
                    client.startLocation()
                    setLocationMode(LocationMode.ONCE)
                }
            }
            else -> {}
        }
    }

    override fun setApiKey(apiKey: String) {
        AMapLocationClient.setApiKey(apiKey)
    }

    /**
     * Safe calls make this harmless when no client exists. The mode becomes NONE even if a
     * one-shot request is still running, which lets another requestLocationOnce start a second
     * client.
     */
    override fun stopIntervalLocation() {
        mLocationClient?.disableBackgroundLocation(true)
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        setLocationMode(LocationMode.NONE)
    }

    private fun parseErrorCode(): Int {
        return 1
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: AMapLocationViewModel? = null

        /**
         * Uses the same double-checked locking as AMapLocationPlatform. Holding only the
         * application context keeps the static field from holding an Activity.
         */
        fun getInstance(context: Context): AMapLocationViewModel {
            return instance ?: synchronized(this) {
                instance ?: AMapLocationViewModel(context.applicationContext).also { instance = it }
            }
        }
    }

}
