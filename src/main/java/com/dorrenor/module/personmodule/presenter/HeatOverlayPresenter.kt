/*
 * Polls heat overlay data for the current location and turns the server's vertex strings into map
 * areas for the view. startPolling stores the API and starts two timers that stop at the host's
 * ON_DESTROY: one calls loadHeatOverlay every ten minutes, and the other asks the view to redraw
 * the location marker every 1.5 seconds. loadHeatOverlay picks the points, requestHeatOverlay
 * sends them with user, device and city code, and toOverlays parses the reply before the view gets
 * it. startPolling must run first, because requests are skipped while api is null.
 */
package com.dorrenor.module.personmodule.presenter

import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.map.HeatOverlayResponse
import com.torsavio.module.basecommon.extens.toLatLon
import com.torsavio.module.basecommon.extens.nullToEmpty
import com.dorrenor.module.personmodule.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.CollectionUtil
import com.bralevex.library.Converter
import com.bralevex.library.HeatOverlayArea
import com.bralevex.library.HeatOverlayView
import com.bralevex.library.LocationRepository
import io.reactivex.functions.Consumer
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.extens.async
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.device.DeviceUtil
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class HeatOverlayPresenter : BasePresenter<HeatOverlayView>() {

    /**
     * Set only by startPolling; while it is null, the api?. call below makes requestHeatOverlay
     * send nothing and give the view no callback.
     */
    private var api: LxApi? = null

    /**
     * 开始轮询热力图数据和保持热力图显示
     * @param api 接口
     */
    fun startPolling(api: LxApi) {
        this.api = api

        // The initial delay of 0 loads data at once, then every ten minutes on the current
        // location.
        Observable.interval(0, 10, TimeUnit.MINUTES).async()
            .`as`(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(host, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long) {
                    loadHeatOverlay(LocationRepository.instance.currentLocation?.toLatLon())
                }
            })

        // The first marker refresh comes after one second, then one every 1.5 seconds.
        Observable.interval(1000, 1500, TimeUnit.MILLISECONDS).async()
            .`as`(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(host, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long) {
                    mvpView?.showCurrentLocationMarker()
                }
            })
    }

    /**
     * 加载热力图
     * @param startPoint 起始点
     */
    fun loadHeatOverlay(startPoint: GeoPoint?) {
        // A null start falls back to the current location, so loadHeatOverlay(null) at (30.1,
        // 120.2) sends (30.1, 120.2) as both start and end.
        var point = startPoint
        if (point == null) {
            point = LocationRepository.instance.currentLocation?.toLatLon()
        }
        // With no current location there is no request and no view callback.
        val endPoint: GeoPoint = LocationRepository.instance.currentLocation?.toLatLon() ?: return

        requestHeatOverlay(endPoint, point ?: endPoint)
    }

    /**
     * 执行获取热力图逻辑
     * @param endPoint 结束位置
     * @param startPoint 开始位置
     */
    private fun requestHeatOverlay(endPoint: GeoPoint, startPoint: GeoPoint) {
        // Coordinates are sent as Double.toString text.
        val endLat: String = endPoint.latitude.toString()
        val endLon: String = endPoint.longitude.toString()
        val startLat: String = startPoint.latitude.toString()
        val startLon: String = startPoint.longitude.toString()

        // driverId is passed in two argument positions of fetchHeatOverlay.
        val driverId: String = LocationRepository.instance.currentUser.uid

        // The request is made only when the current location has a city code, which is passed as
        // the last argument.
        LocationRepository.instance.currentLocation?.cityCode?.let {
            val deviceId = DeviceUtil.getDeviceId(BaseApplication.appContext)

            api?.fetchHeatOverlay(
                driverId,
                endLat,
                endLon,
                startLat,
                startLon,
                "1",
                deviceId,
                driverId,
                it
            )?.exec(
                host as? ComponentActivity,
                true,
                {
                    // A null body is reported as the default error string; a non-null body always
                    // reaches onHeatDataLoaded, even as an empty list, since toOverlays never
                    // returns null.
                    if (it != null) {
                        mvpView?.let { view -> toOverlays(it)?.let { overlays -> view.onHeatDataLoaded(overlays) } }
                    } else {
                        mvpView?.onLoadFailed(BaseApplication.appContext.getString(R.string.str_exception_default))
                    }
                },
                {
                    // The failure argument may be null here, so its message is made non-null.
                    mvpView?.onLoadFailed(it?.msg.`nullToEmpty`())
                },
                {
                    mvpView?.onLoadFailed(it.msg.`nullToEmpty`())
                }
            )
        }
    }

    /**
     * 转换
     * @param response POJO（返回结果）数据封装类
     * @return 返回[List<HeatOverlayArea>]
     */
    private fun toOverlays(response: HeatOverlayResponse): List<HeatOverlayArea>? {
        val area = response.area
        // A null or empty area list gives an empty list rather than null.
        return if (area.isNullOrEmpty()) {
            emptyList()
        } else {
            CollectionUtil.convertList(area, object :
                Converter<HeatOverlayResponse.HeatOverlay, HeatOverlayArea> {
                override fun convert(data: HeatOverlayResponse.HeatOverlay): HeatOverlayArea {
                    val overlay = HeatOverlayArea()

                    // vertex holds "lon,lat" pairs joined by "#", longitude first;
                    // "120.1,30.2#120.3,30.4" gives GeoPoint(30.2, 120.1) and GeoPoint(30.3… no,
                    // GeoPoint(30.4, 120.3), since GeoPoint takes latitude first.
                    data.vertex?.split("#")?.forEach {
                        val point = it.split(",")
                        try {
                            val lon = point[0].toDouble()
                            val lat = point[1].toDouble()
                            overlay.points?.add(GeoPoint(lat, lon))
                        } catch (e: NumberFormatException) {
                            LogUtil.e("热力图经纬度解析异常")
                        }
                    }

                    // The heat level is copied as given, with no range check.
                    overlay.heatLevel = data.heatLv
                    return overlay
                }
            })
        }
    }

}
