/*
 * Runs location requests through one shared manager: callers may set an API key and a mock flag,
 * then ask for a single fix or for repeated fixes. Each request first calls setup, then turns the
 * caller's lambda into a ResultBuilder and asks PermissionManager for permission. Only when that
 * result code is 0 does it start the platform request; any other code is passed to the caller with
 * a null location. stopLocation drops the platform, so the next request fetches it again.
 */
package com.bralevex.library.location.amap

import android.app.Activity
import android.app.Notification
import android.content.Context
import androidx.annotation.Keep
import com.bralevex.library.location.common.LocationCallback
import com.bralevex.library.location.common.LocationPlatform
import com.bralevex.library.location.common.PermissionManager
import com.bralevex.library.location.common.entity.VenusLocation

@Keep
class LocationManager private constructor() {
    private var mLocationPlatform: LocationPlatform? = null
    private var mApiKey: String? = null
    private var mMockEnable = false

    /**
     * Runs at the start of every request, so the stored key and mock flag reach the platform only
     * if setApiKey and mockEnable were called beforehand.
     */
    private fun setup(context: Context) {
        if (mLocationPlatform == null) {
            mLocationPlatform = AMapLocationPlatform.getInstance(context.applicationContext)
        }
        mApiKey?.run {
            mLocationPlatform?.setApiKey(this)
        }
        mLocationPlatform?.setMockEnable(mMockEnable)
    }

    fun mockEnable(mockEnable: Boolean): LocationManager {
        mMockEnable = mockEnable
        return this
    }


    fun requestLocationInterval(
        context: Context,
        interval: Long,
        target: String? = null,
        resultBuilder: ResultBuilder.() -> Unit
    ) {
        // Passes notificationId -1 and a null notification, so the permission request below
        // receives false for its second argument.
        requestLocationInterval(context, interval, -1, null, target, resultBuilder)
    }

    fun requestLocationOnce(
        activity: Activity,
        resultBuilder: ResultBuilder.() -> Unit
    ) {
        setup(activity)
        val builder = ResultBuilder()
        resultBuilder.invoke(builder)
        PermissionManager.getInstance().requestPermission(
            activity,
            false
        ) {

            onResult {
                // A result code of 0 means the permission was granted
                if (it == 0) {
                    mLocationPlatform?.requestLocationOnce(object : LocationCallback {
                        override fun onLocationChanged(location: VenusLocation) {
                            // On success the code sent is the permission result, which is always 0
                            // in this branch; on failure it is the platform's own code.
                            builder.mOnLocationChangedAction?.invoke(it, location)
                        }

                        override fun onFail(code: Int) {
                            builder.mOnLocationChangedAction?.invoke(code, null)
                        }
                    })
                } else {
                    builder.mOnLocationChangedAction?.invoke(it, null)
                }
            }

        }

    }


    @Keep
    inner class ResultBuilder {
        /**
         * Holds one action; calling onLocationChanged again replaces the earlier one, and if it is
         * never called every result is silently dropped.
         */
        internal var mOnLocationChangedAction: ((Int, VenusLocation?) -> Unit)? = null
        fun onLocationChanged(action: (Int, VenusLocation?) -> Unit) {
            mOnLocationChangedAction = action
        }
    }

    fun setApiKey(apiKey: String): LocationManager {
        mApiKey = apiKey
        return this
    }


    fun stopLocation(target: String? = null) {
        mLocationPlatform?.stopIntervalLocation(target)
        // Clearing the reference makes the next setup call AMapLocationPlatform.getInstance again
        // and re-apply the key and mock flag.
        mLocationPlatform = null
    }

    fun requestLocationInterval(
        context: Context,
        interval: Long,
        notificationId: Int,
        notification: Notification?,
        target: String? = null,
        resultBuilder: ResultBuilder.() -> Unit,

        ) {
        setup(context)
        val builder = ResultBuilder()
        resultBuilder.invoke(builder)
        PermissionManager.getInstance()
            .requestPermission(context, notification != null) {
                onResult {
                    // A result code of 0 means the permission was granted
                    if (it == 0) {
                        mLocationPlatform?.requestLocationInterval(
                            interval,
                            notificationId,
                            notification,
                            target,
                            object : LocationCallback {
                                override fun onFail(code: Int) {
                                    builder.mOnLocationChangedAction?.invoke(code, null)
                                }

                                override fun onLocationChanged(location: VenusLocation) {
                                    builder.mOnLocationChangedAction?.invoke(it, location)
                                }
                            })
                    } else {
                        builder.mOnLocationChangedAction?.invoke(it, null)
                    }

                }
            }
    }

    @Keep
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still create a
         * single manager.
         */
        val instance: LocationManager by lazy { LocationManager() }
    }
}
