package com.bralevex.library

import android.location.Location
import android.os.Handler
import android.os.Looper
import com.torsavio.library.map.entity.GeoPoint
import java.lang.ref.WeakReference

/**
 * 热力图信息面板的数据：选中位置的热力等级（状态1）、到该位置的路线耗时（状态2）和当前位置名称（状态4）
 * 热力等级和路线都拿到后回调成功，路线规划失败回调失败，超时未拿齐回调超时
 */
object HeatDataManager {

    /** 选中位置的热力等级 */
    const val STATE_HEAT_LEVEL = 1

    /** 到选中位置的路线 */
    const val STATE_ROUTE = 2

    /** 当前位置名称 */
    const val STATE_LOCATION = 4

    /** 路线规划失败 */
    const val ERROR_ROUTE = 2

    private const val TIMEOUT_MILLIS = 10_000L

    private val handler = Handler(Looper.getMainLooper())

    private var callback: Callback? = null

    private var location: GeoPoint? = null

    private var receivedStates = 0

    private var heatLevel = 0

    private var timeToHeatArea = 0

    private var distanceToHeatArea = 0.0

    private var locationName: String? = null

    private val timeoutTask = Runnable {
        finish { it.onTimeout() }
    }

    /**
     * 开始获取选中位置的热力数据，之前未完成的请求不再回调
     */
    @JvmStatic
    fun loadHeatData(location: GeoPoint, callback: Callback) {
        handler.removeCallbacks(timeoutTask)
        this.location = location
        this.callback = callback
        receivedStates = 0
        heatLevel = 0
        timeToHeatArea = 0
        distanceToHeatArea = 0.0
        locationName = null
        LocationRepository.getInstance().getLastLocation()?.let {
            val result = FloatArray(1)
            Location.distanceBetween(it.latitude, it.longitude, location.latitude, location.longitude, result)
            distanceToHeatArea = result[0].toDouble()
        }
        handler.postDelayed(timeoutTask, TIMEOUT_MILLIS)
    }

    /**
     * 更新一项数据
     * 状态1：热力等级（不传表示不在热力区域）；状态2：路线耗时（分钟）和热力等级（不传表示路线规划失败）；状态4：位置名称
     */
    @JvmStatic
    fun setState(state: Int, vararg values: Any?) {
        when (state) {
            STATE_HEAT_LEVEL -> heatLevel = values.getOrNull(0) as? Int ?: 0
            STATE_ROUTE -> {
                if (values.isEmpty()) {
                    finish { it.onFailed(ERROR_ROUTE) }
                    return
                }
                timeToHeatArea = values.getOrNull(0) as? Int ?: 0
                (values.getOrNull(1) as? Int)?.takeIf { it > 0 }?.let { heatLevel = it }
            }
            STATE_LOCATION -> locationName = values.getOrNull(0) as? String
        }
        receivedStates = receivedStates or state
        if (receivedStates and STATE_HEAT_LEVEL != 0 && receivedStates and STATE_ROUTE != 0) {
            finish { it.onSuccess() }
        }
    }

    private fun finish(action: (Callback) -> Unit) {
        handler.removeCallbacks(timeoutTask)
        val current = callback ?: return
        callback = null
        if (current.isAlive()) {
            action(current)
        }
    }

    /**
     * 选中位置是否在热力区域内
     */
    @JvmStatic
    fun isInHeatArea(): Boolean? = if (receivedStates and STATE_HEAT_LEVEL == 0) null else heatLevel > 0

    /**
     * 到选中位置的直线距离（米）
     */
    @JvmStatic
    fun getDistanceToHeatArea(): Double = distanceToHeatArea

    /**
     * 到选中位置的预计耗时（分钟）
     */
    @JvmStatic
    fun getTimeToHeatArea(): Int = timeToHeatArea

    /**
     * 当前位置名称
     */
    @JvmStatic
    fun getCurrentLocationName(): String = locationName ?: ""

    /**
     * 选中位置的热力等级
     */
    @JvmStatic
    fun getHeatLevel(): Int = heatLevel

    /**
     * 热力数据回调，只持有页面的弱引用，页面销毁后不再回调
     */
    abstract class Callback(owner: Any) {

        private val ownerRef = WeakReference(owner)

        internal fun isAlive(): Boolean = ownerRef.get() != null

        abstract fun onSuccess()

        abstract fun onFailed(errorCode: Int)

        abstract fun onTimeout()
    }
}
