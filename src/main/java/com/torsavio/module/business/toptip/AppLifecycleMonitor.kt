/*
 * Keeps app-wide counts of created and started activities and uses them to tell when the app
 * starts, ends, comes to the foreground or goes to the background. When the first counted activity
 * is created, it registers a network callback and a broadcast receiver. When the last counted one
 * is destroyed, it unregisters them. Network changes and the GPS and volume broadcasts become tip
 * types, which are passed to the OverlayTipManager singleton on the UI thread of the last live
 * activity. Foreground changes are also stored in GlobalConstant.appForeground and posted as
 * ToptipEvent over EventBus. Activities that LocationPermissionHelper reports as permission pages
 * are skipped by both counters.
 */
package com.torsavio.module.business.toptip

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.business.utils.LocationPermissionHelper
import com.torsavio.module.business.webview.WebViewActivity
import com.bralevex.library.SystemStateChecker
import com.bralevex.library.baselibrary.constants.GlobalConstant
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.device.NetworkUtil
import org.greenrobot.eventbus.EventBus

class AppLifecycleMonitor : Application.ActivityLifecycleCallbacks {

    /**
     * Posted on the default EventBus with true when the app comes to the foreground, or when
     * MainActivity is the second counted start. It is posted with false when the last counted
     * activity stops.
     */
    class ToptipEvent(val show: Boolean)

    private val TAG = "AppLifecycleMonitor"
    /**
     * Set only by registerListeners on API 21 and above; below that it stays null, and
     * unregisterListeners then skips the network part.
     */
    private var connectivityManager: ConnectivityManager? = null
    /**
     * These callbacks do not run on the main thread, so each one posts its tip work to the UI
     * thread of the last live activity; if no activity is alive, the event is dropped.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            val lastAliveActivity = ActivityLifecycleManager.getLastAliveActivity()
            lastAliveActivity?.run {
                runOnUiThread {
                    OverlayTipManager.getInstance().showTip(lastAliveActivity, OverlayTipManager.TYPE_HIDE_NETWORK_ERROR)
                }
            }
        }

        // Losing one network does not mean being offline, for example losing Wi-Fi while cellular
        // remains, so availability is checked again before choosing between the show and hide
        // network error types.
        override fun onLost(network: Network) {
            super.onLost(network)
            val lastAliveActivity = ActivityLifecycleManager.getLastAliveActivity()
            lastAliveActivity?.run {
                runOnUiThread {
                    if (!NetworkUtil.isNetworkAvailable(lastAliveActivity)) {
                        OverlayTipManager.getInstance().showTip(lastAliveActivity, OverlayTipManager.TYPE_SHOW_NETWORK_ERROR)
                    }else{
                        OverlayTipManager.getInstance().showTip(lastAliveActivity, OverlayTipManager.TYPE_HIDE_NETWORK_ERROR)
                    }
                }
            }
        }
    }

    /**
     * The two custom actions forward their int extra straight to showTip as a tip type, and a
     * missing extra falls back to the matching hide type. The system volume action only runs
     * SystemStateChecker.check().
     */
    private val toptipReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "cn.skio.ldcx.driver.action.gps_signal_changed" -> {
                    val lastAliveActivity = ActivityLifecycleManager.getLastAliveActivity()
                    lastAliveActivity?.run {
                        runOnUiThread {
                            // The value is passed on unchanged, so any OverlayTipManager TYPE_
                            // constant is acted on, not only GPS ones; values that match no type
                            // are ignored by showTip.
                            val gpsSingle = intent.getIntExtra("gps", OverlayTipManager.TYPE_HIDE_GPS_ERROR)
                            OverlayTipManager.getInstance().showTip(lastAliveActivity, gpsSingle)
                        }
                    }
                }
                "cn.skio.ldcx.driver.action.media_volume_changed" -> {
                    val lastAliveActivity = ActivityLifecycleManager.getLastAliveActivity()
                    lastAliveActivity?.run {
                        runOnUiThread {
                            val volumeType = intent.getIntExtra("volume", OverlayTipManager.TYPE_HIDE_VOLUME_ERROR)
                            OverlayTipManager.getInstance().showTip(lastAliveActivity, volumeType)
                        }
                    }
                }
                "android.media.VOLUME_CHANGED_ACTION" -> {
                    SystemStateChecker.check()
                }
            }
        }
    }

    /**
     * Sets the network error dialog from the current connectivity right away, rather than waiting
     * for the next network callback.
     */
    private fun checkNetworkTip(activity: Activity) {
        activity.runOnUiThread {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                OverlayTipManager.getInstance().showTip(activity, OverlayTipManager.TYPE_SHOW_NETWORK_ERROR)
            }else{
                OverlayTipManager.getInstance().showTip(activity, OverlayTipManager.TYPE_HIDE_NETWORK_ERROR)
            }
        }
    }

    /**
     * Pages that LocationPermissionHelper treats as exempt skip the system state check.
     */
    private fun checkLocation(activity: Activity) {
        if (LocationPermissionHelper.isExemptPage(activity)) {
            return
        }
        SystemStateChecker.check()
    }

    override fun onActivityPaused(activity: Activity) {
        // ignore
    }

    override fun onActivityResumed(activity: Activity) {
        // ignore
    }

    /**
     * The return inside synchronized leaves the callback without counting, and onActivityDestroyed
     * applies the same permission-page filter so the count stays balanced.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(this@AppLifecycleMonitor) {
            if (LocationPermissionHelper.isPermissionPage(activity)) {
                return
            }
            // Listeners are registered only when no counted activity exists and
            // ActivityLifecycleManager holds no alive activity; otherwise the count still rises
            // but nothing is registered.
            if (createdActivityCount == 0) {
                if (ActivityLifecycleManager.getAliveActivityStack().size == 0) {
                    LogUtil.i(TAG, "APP启动")
                    registerListeners(GlobalConstant.appContext)
                }
            }
            createdActivityCount++
        }
    }

    /**
     * Mirrors onActivityCreated: listeners are released only when the count falls to 0 and
     * ActivityLifecycleManager reports no last alive activity.
     */
    override fun onActivityDestroyed(activity: Activity) {
        synchronized(this@AppLifecycleMonitor) {
            if (LocationPermissionHelper.isPermissionPage(activity)) {
                return
            }
            createdActivityCount--
            if (createdActivityCount == 0) {
                if (ActivityLifecycleManager.getLastAliveActivity() == null) {
                    LogUtil.i(TAG, "APP结束")
                    unregisterListeners(GlobalConstant.appContext)
                }
            }
        }
    }

    /**
     * Both checks read startedActivityCount before the increment at the end, so 0 means this is
     * the first visible counted activity after launch or after being in the background.
     */
    override fun onActivityStarted(activity: Activity) {
        synchronized(this@AppLifecycleMonitor) {
            if (LocationPermissionHelper.isPermissionPage(activity)) {
                return
            }
            if (startedActivityCount == 0) {
                LogUtil.i(TAG, "按HOME键：从后台进入前台")
                GlobalConstant.appForeground = true
                // SplashActivity gets no foreground checks. If it starts first, the count becomes
                // 1, and the next start of MainActivity runs the same checks through the branch
                // below.
                if (activity !is SplashActivity) {
                    LogUtil.i(TAG, "按HOME键：从后台进入前台 checkLocation")
                    EventBus.getDefault().post(ToptipEvent(true))
                    checkNetworkTip(activity)
                    checkLocation(activity)
                    // MainActivity and WebViewActivity do not trigger the permission request here.
                    if (activity !is MainActivity && activity !is WebViewActivity) {
                        LocationPermissionHelper.requestAppPermissions(activity, false)
                    }
                }
            }
            // Example: SplashActivity starts and takes the count from 0 to 1; MainActivity then
            // starts with the count at 1, posts ToptipEvent(true) and checks network and location.
            if (startedActivityCount == 1) {
                if (activity is MainActivity) {
                    LogUtil.i(TAG, "kill掉APP后重进 checkLocation")
                    EventBus.getDefault().post(ToptipEvent(true))
                    checkNetworkTip(activity)
                    checkLocation(activity)
                }
            }
            startedActivityCount++
        }
    }

    /**
     * When the count falls back to 0, the app is treated as being in the background and
     * ToptipEvent(false) is posted.
     */
    override fun onActivityStopped(activity: Activity) {
        synchronized(this@AppLifecycleMonitor) {
            if (LocationPermissionHelper.isPermissionPage(activity)) {
                return
            }
            startedActivityCount--
            if (startedActivityCount == 0) {
                LogUtil.i(TAG, "前台进入后台")
                GlobalConstant.appForeground = false
                EventBus.getDefault().post(ToptipEvent(false))
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // ignore
    }
    /**
     * Both counters are read and written only inside synchronized(this) in the lifecycle callbacks
     * above.
     */
    private var startedActivityCount = 0
    private var createdActivityCount = 0

    /**
     * Failures are logged and swallowed. Because both calls share one try, an exception from the
     * network unregister also skips the receiver unregister.
     */
    private fun unregisterListeners(context: Context) {
        try {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
            context.unregisterReceiver(toptipReceiver)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * On API 24 and above, the default network callback follows whichever network the system uses.
     * On API 21 to 23, it listens for internet-capable Wi-Fi or cellular networks. Below 21, only
     * the receiver is registered, and an exception in the network part skips the receiver as well.
     */
    private fun registerListeners(context: Context) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connectivityManager?.registerDefaultNetworkCallback(networkCallback)
            } else if (Build.VERSION.SDK_INT >= 21) {
                connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val builder = NetworkRequest.Builder()
                builder.addCapability(NET_CAPABILITY_INTERNET)
                builder.addTransportType(TRANSPORT_WIFI)
                builder.addTransportType(TRANSPORT_CELLULAR)
                val request: android.net.NetworkRequest = builder.build()
                connectivityManager?.registerNetworkCallback(request, networkCallback)
            }
            val filter = IntentFilter()
            filter.addAction("cn.skio.ldcx.driver.action.gps_signal_changed")
            filter.addAction("cn.skio.ldcx.driver.action.media_volume_changed")
            filter.addAction("android.media.VOLUME_CHANGED_ACTION")
            context.registerReceiver(toptipReceiver, filter)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

}
