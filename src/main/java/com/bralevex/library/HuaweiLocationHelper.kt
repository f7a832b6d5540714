package com.bralevex.library

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

/**
 * 华为手机在后台会限制应用定位：额外监听系统的被动定位，保证定位结果持续回调
 */
object HuaweiLocationHelper {

    @Volatile
    private var started = false

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    fun start(context: Context) {
        if (started) {
            return
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        try {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 3000L, 0f, listener, Looper.getMainLooper())
            started = true
        } catch (e: Exception) {
            com.bralevex.library.log.LogUtil.e("HuaweiLocationHelper", "start error:", e)
        }
    }

}
