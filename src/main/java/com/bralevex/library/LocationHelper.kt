/*
 * Keeps one device-location session running and restarts it when fixes go stale, repeat, or keep
 * failing. The class is its own LifecycleOwner: create dispatches ON_CREATE when the singleton is
 * built, and destroy dispatches ON_DESTROY, which ends every timer stream bound to it. Each
 * gpsEnabled value reaches startLocation, which guards with isLocating and calls requestLocation.
 * requestLocation checks GPS and permissions, then registers a callback whose result code leads to
 * processLocation, handleLocationError or a settings dialog. A one-minute timer and
 * checkStaleLocation both compare server time with the last saved fix's deviceTime, and call
 * restartLocation, which stops and requests again three seconds later.
 */
package com.bralevex.library

import android.Manifest
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.torsavio.module.basecommon.R
import com.torsavio.module.basecommon.log.ServerTimeDiffLog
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
import com.bralevex.venus.logserver.LogServer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class LocationHelper : LifecycleOwner {

    companion object {
        /**
         * The first read of instance runs init, so the gpsEnabled observer and the ON_CREATE step
         * happen only once per process.
         */
        private val instanceLazy = lazy { LocationHelper() }
        val instance by instanceLazy
    }

    private val TAG = "LocationHelper"
    
    // 使用LifecycleRegistry作为生命周期所有者
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Counts error callbacks since the last success callback, and is reset by processLocation or
     * after a restart.
     */
    private var failureCount = 0

    /**
     * Stops a second startLocation call without force from registering again. It is cleared when
     * GPS is off, a permission is missing, a dialog-raising code arrives, or destroy runs.
     */
    private var isLocating = false

    /**
     * Counts consecutive fixes that match the last saved fix in latitude, longitude and
     * locationTime.
     */
    private var sameLocationCount = 0

    private var periodicCheckDisposable: Disposable? = null

    init {
        // observeForever has no owner, so this observer stays for the life of the singleton. Each
        // emitted value is passed as force, so true requests again even while isLocating is set.
        AppDataHub.instance.gpsEnabled.observeForever {
            startLocation(it)
        }
        create()
    }
    
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * Nothing is shown when no activity is in the foreground, and cancel does nothing. The same
     * holds for the two dialogs below.
     */
    private fun showLocationPermissionDialog() {
        val activity = ActivityLifecycleManager.getForegroundActivity()
        if (activity != null) {
            val message = activity.getString(R.string.str_location_per_hint)
            val positiveButtonText = activity.getString(R.string.btn_go_setting)
            val negativeButtonText = activity.getString(R.string.btn_cancel)
            DialogManager.showAlertConfirm(
                activity,
                message,
                positiveButtonText,
                negativeButtonText,
                {
                    ManuallyPermission.gotoAppDetailSettingIntent(activity)
                },
                {

                }
            )
        }
    }

    private fun showGpsPermissionDialog() {
        val activity = ActivityLifecycleManager.getForegroundActivity()
        if (activity != null) {
            val message = activity.getString(R.string.str_gps_per_hint)
            val positiveButtonText = activity.getString(R.string.btn_go_setting)
            val negativeButtonText = activity.getString(R.string.btn_cancel)
            DialogManager.showAlertConfirm(
                activity,
                message,
                positiveButtonText,
                negativeButtonText,
                {
                    ManuallyPermission.gotoLocationSetting(activity)
                },
                {

                }
            )
        }
    }

    private fun showLocationSettingDialog() {
        val activity = ActivityLifecycleManager.getForegroundActivity()
        if (activity != null) {
            val message = activity.getString(R.string.str_location_per_hint)
            val positiveButtonText = activity.getString(R.string.btn_open)
            val negativeButtonText = activity.getString(R.string.btn_cancel)
            DialogManager.showAlertConfirm(
                activity,
                message,
                positiveButtonText,
                negativeButtonText,
                {
                    // Asks for the fine location permission again, unlike the other dialogs, which
                    // open a settings screen.
                    PermissionManager.instance.requestPermission(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        false
                    ) { }
                },
                {

                }
            )
        }
    }

    private fun startPeriodicCheck() {
        // Disposes the previous timer so that repeated startLocation calls never stack several
        // one-minute checks.
        periodicCheckDisposable?.dispose()
        // The first tick fires after one minute, not at once.
        periodicCheckDisposable = Observable.interval(1, TimeUnit.MINUTES).async()
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                checkLocationTimeout()
            }
    }

    private fun stopLocation() {
        LogUtil.write("LocationHelper#stopLocation")
        LocationManager.getInstance(BaseApplication.getAppContext()).stopLocation()
    }

    private fun restartLocation() {
        LogUtil.write("LocationHelper#restartLocation")
        stopLocation()
        // restartLocation calls requestLocation directly, so isLocating and the periodic timer are
        // left as they were.
        Observable.just(1).delay(3, TimeUnit.SECONDS).async()
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                requestLocation(false)
            }
    }

    // 定位超过一分钟未更新时重启定位
    private fun checkLocationTimeout() {
        val lastLocation = LocationRepository.instance.getLastLocation()
        // For example, a last fix with deviceTime 100000 and a server time of 170000 gives 70000,
        // which is above 60000 and triggers a restart.
        if (lastLocation != null && VenusTimeManager.INSTANCE.getServerTime() - lastLocation.deviceTime > 60000) {
            LogUtil.write("LocationHelper#重启定位服务 MAX_LOCATION_TIME")
            restartLocation()
        }
    }

    // 统一处理定位结果
    private fun processLocation(location: VenusLocation) {
        // Reset on every success callback, even when the fix is dropped further down.
        failureCount = 0
        if (location.cityCode.isNullOrEmpty()) {
            // let runs even when the last location is null. isNullOrEmpty covers that case, so the
            // default location's cityCode is the final fallback.
            location.cityCode = LocationRepository.instance.getLastLocation()?.cityCode.let {
                if (it.isNullOrEmpty()) {
                    LocationRepository.instance.getDefaultLocation().cityCode
                } else {
                    it
                }
            }
        }
        val lastLocation = LocationRepository.instance.getLastLocation()
        if (lastLocation != null) {
            // A fix arriving under 2000 ms after the saved one, say 1500 ms later, is dropped
            // before it is counted or saved.
            if (location.deviceTime - lastLocation.deviceTime < 2000) {
                return
            }
            if (location.latitude == lastLocation.latitude && location.longitude == lastLocation.longitude && location.locationTime == lastLocation.locationTime) {
                sameLocationCount++
            } else {
                sameLocationCount = 0
            }
            // The 61st identical fix in a row restarts location instead of being saved.
            if (sameLocationCount > 60) {
                restartLocation()
                sameLocationCount = 0
                return
            }
        }
        try {
            // If marking fails, the exception is swallowed and the fix is saved without a mark.
            location.mark = LocationMarker.mark(location)
        } catch (e: Exception) {
        }
        // 保存最新有效位置
        LocationRepository.instance.saveLocation(location)

        // 上报位置信息
        TcpUtil.instance.reportLocation(location)
        AppDataHub.instance.locationHolder.setLocation(location)
    }

    // 统一处理定位错误
    private fun handleLocationError(errorCode: Int) {
        com.bralevex.library.log.LogUtil.e(TAG, "locationFail error = $errorCode")
        LogUtil.write("LocationHelper#locationFail@error = $errorCode")
        failureCount++

        if (failureCount > 20) {
            restartLocation()
            failureCount = 0
        }
    }

    /**
     * Same test as checkLocationTimeout, but the caller gives the threshold in milliseconds.
     */
    fun checkStaleLocation(maxLocationTime: Long) {
        val lastLocation = LocationRepository.instance.getLastLocation()
        if (lastLocation != null && VenusTimeManager.INSTANCE.getServerTime() - lastLocation.deviceTime > maxLocationTime) {
            LogUtil.write("LocationHelper#重启定位服务 10000L ")
            restartLocation()
        }
    }

    @Synchronized
    fun startLocation(force: Boolean = false) {
        // force bypasses the guard, and every call that passes also restarts the periodic timer.
        if (!isLocating || force) {
            isLocating = true
            requestLocation(force)
            startPeriodicCheck()
        }
    }

    /**
     * Moving to DESTROYED ends the periodic timer and any pending delayed restart through
     * bindLifecycle.
     */
    fun destroy() {
        // 手动分发ON_DESTROY事件
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        stopLocation()
        isLocating = false
    }
    
    fun create() {
        // 手动分发ON_CREATE事件
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Discards every message, which keeps the location library silent.
     */
    class NoOpLogger : Logger {
        override fun write(msg: String) {

        }
    }

    private fun requestLocation(useAppContext: Boolean = false) {
        // With true, the application context is used. Otherwise the foreground activity is
        // preferred, falling back to the application context.
        val context = if (useAppContext) {
            BaseApplication.getAppContext()
        } else {
            ActivityLifecycleManager.getForegroundActivity() ?: BaseApplication.getAppContext()
        }
        // The Huawei helper below receives this application context, so the callback never hands
        // it an activity.
        val activeContext = context.applicationContext

        // 检查GPS是否启用
        if (!LocationUtil.gpsIsOpen(context)) {
            // isLocating is cleared so that a later startLocation call can try again.
            isLocating = false
            return
        }
        // 检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Every permission returned must be granted. One missing permission aborts quietly,
            // without a dialog.
            val permissions = LocationUtil.setupPermissions(false)
            for (permission in permissions) {
                if (context.checkCallingOrSelfPermission(permission) != android.content.pm.PackageManager.PERMISSION_GRANTED){
                    isLocating = false
                    return
                }
            }
        }

        LocationManager.getInstance(context)
            .mockEnable(false)
            .setLogger(NoOpLogger())
            .requestLocationInterval(3000, 100, null) {
                onLocationChanged { errorCode, location ->
                    when (errorCode) {
                        -3 -> {
                            showLocationPermissionDialog()
                            isLocating = false
                        }

                        -1 -> {
                            showGpsPermissionDialog()
                            isLocating = false
                        }

                        -2 -> {
                            showLocationSettingDialog()
                            isLocating = false
                        }

                        0 -> {
                            // A success code with a null location is ignored.
                            location?.let {
                                processLocation(it)
                                // Logs when server and device clocks differ by more than 1000 ms,
                                // for example by 1500 ms.
                                if (abs(VenusTimeManager.INSTANCE.getServerTime() - System.currentTimeMillis()) > 1000) {
                                    LogServer.log(ServerTimeDiffLog(VenusTimeManager.INSTANCE.getTimerConfig(), it.locationTime))
                                }

                            }
                        }

                        else -> {
                            // Any other code counts as a failure toward the restart threshold.
                            handleLocationError(errorCode)
                        }

                    }
                    // Runs after every callback, whatever its code.
                    if (RomUtil.isHuawei()) {
                        HuaweiLocationHelper.start(activeContext)
                    }
                }
            }
    }

}
