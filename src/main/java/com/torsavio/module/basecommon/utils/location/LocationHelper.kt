/*
 * Keeps one process-wide location stream running and restarts it when it stalls. startLocation
 * checks GPS and runtime permissions, then asks LocationManager for fixes every
 * LOCATION_INTERVAL_MS. Each callback does one of three things: it passes a good fix to
 * processLocation, it shows a settings dialog, or it counts a failure. processLocation filters
 * each fix, caches it in CacheModelHolder, sends it over TCP and posts it to LiveData. Three
 * checks end in restartLocation: repeated identical fixes, consecutive failures, and a
 * once-a-minute staleness check, and restartLocation stops the request and starts it again after a
 * delay.
 */
package com.torsavio.module.basecommon.utils.location

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.dmap.api.CacheModelHolder
import com.dmap.api.DialogHelper
import com.dmap.api.HuaweiAdapter
import com.torsavio.module.basecommon.R
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.http.extens.async
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.location.baidu.LocationManager
import com.bralevex.library.location.baidu.util.LogUtil
import com.bralevex.library.location.baidu.util.Logger
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.location.common.util.LocationUtil
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.permission.utils.ManuallyPermission
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.device.RomUtil
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class LocationHelper : LifecycleOwner {

    /**
     * The limits are counted per callback. With fixes about every 3000 ms, 60 identical fixes in a
     * row means roughly three minutes without movement.
     */
    companion object {

        // 连续位置相同超过该次数后重新启动定位
        private const val MAX_SAME_LOCATION_COUNT = 60

        // 当出现定位失败时，连续失败一定次数后重新启动定位
        private const val MAX_FAIL_COUNT = 20

        // 最近一次定位距当前时间超过该值（毫秒）需要重新启动定位
        private const val MAX_LOCATION_TIME = 60000

        // 小于这个时间间隔的定位不处理
        private const val MIN_LOCATION_INTERVAL_MS = 2000L

        // 定位请求间隔（毫秒）
        const val LOCATION_INTERVAL_MS: Long = 3000

        // 实例创建通过这种方式获取就尽量少创建对象
        @JvmStatic
        val instance: LocationHelper by lazy { LocationHelper() }
    }

    private val TAG = "LocationHelper"

    /**
     * The helper is its own LifecycleOwner so that the Rx timers bound to ON_DESTROY are disposed
     * when destroy() is called.
     */
    private var lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    // 是否正在定位
    private var isLocating = false

    // 连续位置相同的次数
    private var sameLocationCount: Int = 0

    // 连续定位失败的次数
    private var failCount = 0

    // 是否已开启定时检查
    private var isCheckScheduled = false

    init {
        // observeForever has no owner, so this observer lives as long as the helper. Each posted
        // value is passed to startLocation as isForeground, and a true value re-requests even
        // while locating.
        LiveDataHolder.getInstance().gpsSignal.observeForever { broadcastGpsSignal ->
            startLocation(broadcastGpsSignal)
        }
        // Moves the registry to CREATED before any lifecycle-bound timer is started.
        create()
    }

    /**
     * Shown for callback code -1. The confirm button opens the system location settings, and
     * nothing is shown when no activity is in the foreground.
     */
    private fun showGpsPermissionDialog() {
        val currentActivity = ActivityLifecycleManager.foregroundActivity
        if (currentActivity != null) {
            val content: String = currentActivity.getString(R.string.str_gps_per_hint)
            val go: String = currentActivity.getString(R.string.btn_go_setting)
            val cancel: String = currentActivity.getString(R.string.btn_cancel)
            DialogHelper.showDialog(
                currentActivity,
                content,
                go,
                cancel,
                {
                    ManuallyPermission.gotoLocationSetting(currentActivity)
                }) { }
        }
    }

    /**
     * Shown for callback code -2. Unlike the other dialogs, confirming requests
     * ACCESS_FINE_LOCATION at runtime instead of opening a settings page.
     */
    private fun showGpsOpenDialog() {
        val currentActivity = ActivityLifecycleManager.foregroundActivity
        if (currentActivity != null) {
            val content: String = currentActivity.getString(R.string.str_location_per_hint)
            val go: String = currentActivity.getString(R.string.btn_open)
            val cancel: String = currentActivity.getString(R.string.btn_cancel)
            DialogHelper.showDialog(currentActivity, content, go, cancel, {
                PermissionManager.getInstance().requestPermission(
                    currentActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    false
                ) { }
            }) { }
        }
    }

    /**
     * Shown for callback code -3. Confirming opens this app's detail settings page.
     */
    private fun showLocationPermissionDialog() {
        val currentActivity = ActivityLifecycleManager.foregroundActivity
        if (currentActivity != null) {
            val content: String = currentActivity.getString(R.string.str_location_per_hint)
            val go: String = currentActivity.getString(R.string.btn_go_setting)
            val cancel: String = currentActivity.getString(R.string.btn_cancel)
            DialogHelper.showDialog(currentActivity, content, go, cancel, {
                ManuallyPermission.gotoAppDetailSettingIntent(currentActivity)
            }) { }
        }
    }

    private fun processLocation(location: VenusLocation) {
        val deviceTime = location.deviceTime

        failCount = 0 // 只要有一次定位成功就清除之前的定位失败次数

        // 定位结果没有城市编码时，先取上次缓存的城市编码，没有再用默认位置的城市编码
        if (location.cityCode == null || location.cityCode!!.isEmpty()) {
            var cityCode = CacheModelHolder.getInstance().location?.cityCode
            if (cityCode == null || cityCode.isEmpty()) {
                cityCode = CacheModelHolder.getInstance().defaultLocation.cityCode
            }
            location.cityCode = cityCode
        }
        // The checks compare against the cached fix, which is the last one accepted. For example,
        // with cached deviceTime 10000 and a new 11500, the gap of 1500 is under 2000, so the new
        // fix is dropped and the cache keeps 10000.
        val older = CacheModelHolder.getInstance().location
        if (older != null) {
            // 和上次定位间隔太短不处理
            if (deviceTime - older.deviceTime < MIN_LOCATION_INTERVAL_MS) {
                return
            }
            // Repeats need exactly equal coordinates and the same locationTime. Any difference
            // resets the count to zero.
            if (location.latitude == older.latitude && location.longitude == older.longitude
                && location.locationTime == older.locationTime
            ) {
                ++sameLocationCount
            } else {
                sameLocationCount = 0
            }
            // The count must exceed 60, so the 61st identical fix in a row triggers a restart, and
            // that fix is neither cached nor sent.
            if (sameLocationCount > MAX_SAME_LOCATION_COUNT) {
                restartLocation()
                sameLocationCount = 0
                return
            }
        }
        // A failure while marking is ignored, and the fix continues without a mark.
        try {
            val marker: String = LocationMarker.mark(location)
            location.mark = marker
        } catch (e: Exception) {
        }
        // The fix is cached before it is sent, so the next interval and repeat checks and
        // checkLocationTimeout measure against it.
        CacheModelHolder.getInstance().location = location
        com.bralevex.library.log.LogUtil.e("CacheModel.instance.location = $location")

        // 通过TCP上报位置
        TcpUtil.getInstance().sendLocation(location)

        LiveDataHolder.getInstance().locationLiveData.postValue(location)
    }

    private fun onLocationFailed(errorCode: Int) {
        com.bralevex.library.log.LogUtil.e(TAG, "locationFail error = $errorCode")
        LogUtil.write("$TAG#locationFail@error = $errorCode")

        // processLocation resets this counter on every success, so a restart needs 21 failures in
        // a row. Code 1 and all unlisted codes land here.
        ++failCount
        if (failCount > MAX_FAIL_COUNT) {
            restartLocation()
            failCount = 0
        }
    }


    /**
     * 检查GPS和定位权限后开始请求定位
     */
    private fun startLocationRequest(isForeground: Boolean) {
        // A true isForeground uses the application context. Otherwise the foreground activity is
        // used when present, falling back to the application context.
        val context: Context = if (isForeground) {
            BaseApplication.getAppContext()
        } else {
            val currentActivity = ActivityLifecycleManager.foregroundActivity
            currentActivity ?: BaseApplication.getAppContext()
        }
        val appContext: Context = context.applicationContext

        // 检查GPS是否打开
        val gpsIsOpen: Boolean = LocationUtil.gpsIsOpen(context)
        // Clearing isLocating lets the next startLocation call try again. The periodic check is
        // still scheduled by startLocation.
        if (!gpsIsOpen) {
            isLocating = false
            return
        }

        // 6.0后需要实时检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Every permission returned by setupPermissions(false) must be granted, and the first
            // missing one aborts the request.
            val permissions = LocationUtil.setupPermissions(false)
            for (permission in permissions) {
                val hasPermission = context.checkCallingOrSelfPermission(permission)
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    isLocating = false
                    return
                }
            }
        }

        // Mock locations are disabled, and the library's own logging is discarded through
        // SilentLogger.
        LocationManager.getInstance(context)
            .mockEnable(false)
            .setLogger(SilentLogger())
            .requestLocationInterval(LOCATION_INTERVAL_MS, 100, null) {
                // The negative codes clear isLocating so that a later startLocation can request
                // again. Code 0 without a location is ignored.
                onLocationChanged { errorCode, location ->
                    when (errorCode) {
                        -3 -> {
                            showLocationPermissionDialog()
                            isLocating = false
                        }
                        -2 -> {
                            showGpsOpenDialog()
                            isLocating = false
                        }
                        -1 -> {
                            showGpsPermissionDialog()
                            isLocating = false
                        }
                        0 -> {
                            location?.let { safeLocation ->
                                processLocation(safeLocation)
                            }
                        }
                        1 -> {
                            onLocationFailed(errorCode)
                        }
                        else -> {
                            onLocationFailed(errorCode)
                        }
                    }

                    // Runs after every callback, whatever the code, on Huawei ROMs.
                    if (RomUtil.isHuawei()) {
                        HuaweiAdapter.initialize(appContext)
                    }
                }
            }
    }

    fun destroy() {
        // ON_DESTROY disposes the pending restart delay and the interval check. The flags are then
        // reset so the next startLocation schedules a fresh check.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        stopLocation()
        isLocating = false
        isCheckScheduled = false
    }

    private fun stopLocation() {
        LogUtil.write("$TAG#stopLocation")
        LocationManager.getInstance(BaseApplication.getAppContext()).stopLocation()
    }

    /**
     * Calls startLocationRequest(false) directly and leaves isLocating unchanged. The new request
     * therefore uses the foreground activity's context when one exists.
     */
    private fun restartLocation() {
        LogUtil.write("$TAG#restartLocation")
        // 重新启动定位流程前先停止现在定位
        stopLocation()
        // 延迟3秒后重新请求定位
        Observable
            .just(1)
            .delay(3, TimeUnit.SECONDS)
            .async()
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                startLocationRequest(false)
            }
    }

    // 重启检测
    private fun scheduleLocationCheck() {
        // Keeps the check timer to a single instance. Only destroy() clears the flag.
        if (isCheckScheduled) return
        isCheckScheduled = true
        // 定时检查什么时候需要重新启动定位服务
        Observable
            .interval(1, TimeUnit.MINUTES)
            .async()
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                checkLocationTimeout()
            }
    }

    private fun checkLocationTimeout() {
        // Nothing happens until a first fix is cached. Example: a server time of 200000 against a
        // deviceTime of 130000 gives 70000, which is over 60000, so the location restarts.
        val location = CacheModelHolder.getInstance().location
        if (location != null){
            if (VenusTimeManager.getINSTANCE().serverTime - location.deviceTime > MAX_LOCATION_TIME) {
                // 超时 重启定位
                LogUtil.write("$TAG#重启定位服务 MAX_LOCATION_TIME")
                restartLocation()
            }
        }
    }

    /**
     * Synchronized, so concurrent callers check and set isLocating one at a time.
     */
    @Synchronized
    fun startLocation(isForeground: Boolean = false) {
        if (!isLocating || isForeground) {
            isLocating = true
            startLocationRequest(isForeground)
            scheduleLocationCheck()
        }
    }

    fun restartLocationIfStale(elapsedTime: Long) {
        val location = CacheModelHolder.getInstance().location
        if (location != null){
            // Same test as checkLocationTimeout, but the caller picks the threshold in
            // milliseconds. For example, 10000 restarts once the cached fix is more than ten
            // seconds behind server time.
            if (VenusTimeManager.getINSTANCE().getServerTime() - location.deviceTime > elapsedTime) {
                LogUtil.write("$TAG#重启定位服务 10000L ")
                restartLocation()
            }
        }
    }

    /// 广播

    private fun broadcastGpsSignal(locked: Boolean) {
        val filter = Intent()
        filter.action = "cn.skio.ldcx.driver.action.gps_signal_changed"
        // The extra is 4 when locked and 3 otherwise.
        filter.putExtra("gps", if (locked) 4 else 3)
        BaseApplication.getAppContext().sendBroadcast(filter)
    }

    /**
     * 屏蔽第三方定位服务日志
     */
    class SilentLogger: Logger {
        /**
         * Discards every message.
         */
        override fun write(msg: String) {
        }
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    fun create() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }
}
