/*
 * Wraps a shared location platform behind a process-wide singleton that offers chainable
 * configuration and permission-gated location requests. Each request method applies the caller's
 * ResultBuilder block to capture one result handler and asks PermissionManager for permission. On
 * success it passes the request to the platform with a LocationCallback that sends each location
 * or failure code to that handler. A nonzero permission code reaches the handler with a null
 * location, and no platform call is made.
 */
package com.bralevex.library.location.baidu

import android.app.Notification
import android.content.Context
import androidx.annotation.Keep
import com.bralevex.library.location.baidu.util.LogUtil
import com.bralevex.library.location.baidu.util.Logger
import com.bralevex.library.location.common.LocationCallback
import com.bralevex.library.location.common.LocationPlatform
import com.bralevex.library.location.common.PermissionManager
import com.bralevex.library.location.common.entity.VenusLocation

@Keep
class LocationManager private constructor(private var context: Context) {

    @Keep
    companion object {
        @Volatile
        private var INSTANCE: LocationManager? = null

        private fun build(activity: Context): LocationManager {
            // Prefers the application context so the singleton does not keep an activity
            // reference, and falls back to the given context only when applicationContext is null.
            return LocationManager(activity.applicationContext ?: activity)
        }

        /**
         * Only the context passed on the first call is used; later calls return the existing
         * instance and ignore their argument.
         */
        fun getInstance(activity: Context): LocationManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: build(activity).also { INSTANCE = it }
            }
        }
    }

    private var mLocationPlatform: LocationPlatform = BaiduLocationPlatform.getInstance(context.applicationContext)

    /**
     * Returns this so setup calls can be chained, e.g.
     * getInstance(ctx).setApiKey(k).mockEnable(false).
     */
    fun setApiKey(apiKey: String): LocationManager {
        mLocationPlatform.apiKey = apiKey
        return this
    }

    fun mockEnable(mockEnable: Boolean): LocationManager {
        mLocationPlatform.mockEnable = mockEnable
        return this
    }

    fun setLogger(logger: Logger): LocationManager {
        // The logger is installed on LogUtil, not held by this instance.
        LogUtil.setLogger(logger)
        return this
    }

    fun requestLocationInterval(interval:Long,notificationId: Int, notification: Notification?, target: String? = null,
                                resultBuilder: ResultBuilder.() -> Unit) {
        val builder = ResultBuilder().apply(resultBuilder)
        // Foreground-service permission is only needed when a notification is supplied
        PermissionManager.getInstance().requestPermission(context, notification!=null) {
            onResult {code->
                if (code != 0){
                    builder.mOnLocationChangedAction?.invoke(code,null)
                }else{
                    mLocationPlatform.requestLocationInterval(interval,notificationId, notification, target,
                        object : LocationCallback {
                            override fun onLocationChanged(location: VenusLocation) {
                                // code is always 0 here, because this branch runs only after a
                                // zero permission result.
                                builder.mOnLocationChangedAction?.invoke(code, location)
                            }

                            // This failure code shadows the permission code and reaches the
                            // handler with a null location.
                            override fun onFail(code: Int) {
                                builder.mOnLocationChangedAction?.invoke(code,null)
                            }
                        })
                }
            }
        }
    }

    fun stopLocation(target: String? = null) {
        mLocationPlatform.stopIntervalLocation(target)
    }

    fun requestLocationOnce(resultBuilder: ResultBuilder.() -> Unit) {
        val builder = ResultBuilder().apply(resultBuilder)
        // Passes false because a one-shot request has no notification.
        PermissionManager.getInstance().requestPermission(context, false) {
            onResult {code->
                if (code != 0){
                    builder.mOnLocationChangedAction?.invoke(code,null)
                }else{
                    mLocationPlatform.requestLocationOnce(
                        object : LocationCallback {
                            override fun onLocationChanged(location: VenusLocation) {
                                builder.mOnLocationChangedAction?.invoke(code, location)
                            }

                            override fun onFail(code: Int) {
                                builder.mOnLocationChangedAction?.invoke(code,null)
                            }
                        })
                }
            }
        }
    }


    @Keep
    inner class ResultBuilder {

        /**
         * Null until onLocationChanged is called, and every invoke uses a safe call, so results
         * are dropped when no handler was registered.
         */
        internal var mOnLocationChangedAction: ((Int, VenusLocation?) -> Unit)? = null

        /**
         * Replaces any earlier handler, so only the last call within a builder block receives
         * results.
         */
        fun onLocationChanged(action: (Int, VenusLocation?) -> Unit) {
            mOnLocationChangedAction = action
        }

    }


}
