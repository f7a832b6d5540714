/*
 * Shows a map that draws heat areas as coloured polygons and fills a bottom card with the
 * distance, travel time and heat level for the point at the map centre. Camera moves reach
 * onPositionChanged, which waits 800 ms through PositionTask and then asks the presenter for
 * overlay data. The presenter answers through onHeatDataLoaded, which stores heatList, redraws the
 * polygons and runs loadHeatDataAt. That method asks HeatDataManager for data, writes state, plans
 * a route when the point differs from the device location, and last finds which stored polygon
 * holds the point. Route results come back through onRouteSuccess and onRouteFail, which also
 * write HeatDataManager state.
 */
package com.dorrenor.module.personmodule

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.library.map.entity.PolygonOption
import com.torsavio.library.map.entity.Position
import com.torsavio.library.map.entity.RouteResult
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.extens.nullToEmpty
import com.torsavio.module.basecommon.extens.toLatLon
import com.torsavio.module.basecommon.lifecycle.MapViewLifeCycle
import com.dorrenor.module.personmodule.presenter.HeatOverlayPresenter
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.arch.mvp.BindPresenter
import com.bralevex.library.DensityUtil
import com.bralevex.library.HeatOverlayArea
import com.bralevex.library.HeatDataManager
import com.bralevex.library.HeatOverlayView
import com.bralevex.library.HeatTextFormatter
import com.bralevex.library.MapLoadedCallback
import com.bralevex.library.MathUtil
import com.bralevex.library.NavigationLauncher
import com.bralevex.library.PolygonUtil
import com.bralevex.library.PositionChangeListener
import com.bralevex.library.RouteCallback
import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.LocationRepository
import com.bralevex.library.setSingleClickListener
import com.bralevex.library.baidu.BdMapController
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.base.ConvertUtil
import java.lang.ref.WeakReference
import java.math.BigDecimal

@Route(path = "/person/heat_overlay")
@BindPresenter(presenter = [HeatOverlayPresenter::class])
class HeatOverlayActivity : BaseMvpKoinActivity<HeatOverlayView, HeatOverlayPresenter>(),
    HeatOverlayView, View.OnClickListener, PositionChangeListener, RouteCallback {

    /**
     * Created in initView; every use is null-safe, so calls made before then do nothing.
     */
    private var mapController: BdMapController? = null
    /**
     * Id of the marker now showing the user's position, kept so the next call to
     * showCurrentLocationMarker can remove it.
     */
    private var markerId: String? = null
    /**
     * Last map centre from onPositionChanged; stays null until the camera first reports a move, so
     * onHeatDataLoaded falls back to the device location.
     */
    private var lastPosition: GeoPoint? = null

    /**
     * A single shared Runnable, so removeCallbacks can cancel the pending run before a new one is
     * posted.
     */
    private val positionTask = PositionTask(this)
    /**
     * Most recent presenter result; findSelectedLocationHeatLevel runs its point-in-polygon tests
     * against it.
     */
    private var heatList: List<HeatOverlayArea>? = null

    override fun getLayoutId(): Int = R.layout.activity_heatoverlay

    override fun initData(savedInstanceState: Bundle?) {
        // FLAG_SECURE stops this window from being captured in screenshots or screen recordings.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        presenter?.startPolling(lxApi)
    }

    override fun initView() {
        SystemBarColorHelper.setBarColor(this, ContextCompat.getColor(this, R.color.transparent), Color.WHITE)
        SystemBarColorHelper.setLightMode(this, false, true)
        // 地图设置
        mapController = BdMapController(this, findViewById(R.id.rootView))
        mapController?.initMap()
        mapController?.registerMapLoadedCallback(object : MapLoadedCallback {
            override fun onMapLoaded() {
                // The position listener is attached only after the map has loaded, so camera
                // changes before that trigger no loads.
                mapController?.setOnMapPositionChangeListener(this@HeatOverlayActivity)
                moveToCurrentLocation()
                onMapReady()
            }
        })
        // Registers the controller with this activity's lifecycle through the observer.
        lifecycle.addObserver(MapViewLifeCycle(mapController))
    }

    private fun onMapReady() {}

    override fun registerListener() {
        findViewById<FrameLayout>(R.id.fl_back)?.setSingleClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.rl_start_nav)?.setSingleClickListener {

        }
        // 交通图
        findViewById<CheckBox>(R.id.toggle_traffic).setOnClickListener(this)
        // 刷新按钮
        findViewById<Button>(R.id.btn_refresh).setOnClickListener(this)
        // 定位按钮
        findViewById<Button>(R.id.btn_relocate).setOnClickListener(this)
        findViewById<TextView>(R.id.reloadBtn)?.setOnClickListener(this)
    }

    /**
     * Waits 100 ms so bottomPane has a measured height. It then slides the pane from an offset to
     * 0 over 500 ms and makes bottomCard visible when the slide starts.
     */
    private fun showBottomCard() {
        findViewById<ConstraintLayout>(R.id.bottomPane)?.postDelayed({
            // The start offset is MathUtil.diff of the measured height and 194 dp. If the pane is
            // missing, the height is taken as 0.
            var y = MathUtil.diff(
                findViewById<ConstraintLayout>(R.id.bottomPane)?.measuredHeight?.toFloat() ?: 0f,
                DensityUtil.dp2px(this, 194f).toFloat()
            )
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.bottomPane), View.TRANSLATION_Y, y, 0f)
                .apply {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            findViewById<ConstraintLayout>(R.id.bottomCard).visibility = View.VISIBLE
                        }
                    })
                    duration = 500
                    start()
                }
        }, 100)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toggle_traffic -> {
                // Reads the checked state after the click has toggled it. A view that is not a
                // CheckBox turns traffic off.
                mapController?.setTrafficEnabled((v as? CheckBox)?.isChecked ?: false)
            }
            R.id.btn_refresh -> {
                presenter?.loadHeatOverlay(lastPosition)
            }
            R.id.btn_relocate -> {
                moveToCurrentLocation()
            }
            R.id.reloadBtn -> {
                // Recentres the map, then reloads using the stored lastPosition, not the new
                // centre.
                moveToCurrentLocation()
                presenter?.loadHeatOverlay(lastPosition)
            }
        }
    }


    override fun showCurrentLocationMarker() {
        // Returns without change if the activity is closing or no last location is known.
        if (isDestroyed || isFinishing) return
        val location = LocationRepository.getInstance().getLastLocation() ?: return
        location.toLatLon()?.let {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_my_position)
            // The new marker is added before the old one is removed, so the position marker never
            // disappears between the two calls. The 0.5 anchors centre the bitmap on the point.
            val newMarkerId = mapController?.addMarkerFromBitmap(it, bitmap)
            mapController?.setMarkerAnchor(newMarkerId.nullToEmpty(), 0.5f, 0.5f)
            // 移除上一次的定位标记
            mapController?.removeMarker(markerId.nullToEmpty())
            markerId = newMarkerId
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        System.gc()
    }

    /**
     * Does nothing if there is no last location or it cannot be converted. Otherwise it centres on
     * it at zoom 13.
     */
    private fun moveToCurrentLocation() {
        //移动到当前定位
        LocationRepository.getInstance().getLastLocation()?.let {
            it.toLatLon()?.let {
                mapController?.centerOn(it)
                mapController?.zoomMapViewTo(13f)
            }
        }
    }

    /**
     * 更新信息面板内容
     */
    private fun updateInfoPanel() {
        // The reload view is hidden first, so it is shown again only when the area check below
        // fails.
        findViewById<RelativeLayout>(R.id.reloadView).visibility = View.GONE
        if (findViewById<ConstraintLayout>(R.id.bottomCard).visibility != View.VISIBLE) {
            showBottomCard()
        }
        // Comparing with true treats a null result the same as false.
        if (HeatDataManager.isInHeatArea() != true) {
            showReloadView(null)
        } else {
            findViewById<TextView>(R.id.tv_distance).text =
                getString(
                    R.string.str_distance_to_heat_area,
                    ConvertUtil.convertMeter2String(BigDecimal(HeatDataManager.getDistanceToHeatArea()))
                )
            findViewById<TextView>(R.id.tv_time_hint).text =
                getString(
                    R.string.str_time_to_heat_area,
                    formatDuration(HeatDataManager.getTimeToHeatArea())
                )
            findViewById<TextView>(R.id.tv_current_location).text =
                HeatDataManager.getCurrentLocationName()
            findViewById<TextView>(R.id.tv_heat_level).text =
                getString(R.string.str_heat_level_format, HeatDataManager.getHeatLevel())
            findViewById<TextView>(R.id.tv_order_desc).text = HeatTextFormatter.format(
                applicationContext,
                HeatDataManager.getHeatLevel()
            )
        }
    }

    /**
     * 显示重新加载视图，msg 为空时显示默认的加载失败提示
     */
    private fun showReloadView(msg: String? = null) {
        // The default message is coloured from index 7 to its end, so that string must have at
        // least 7 characters, or setSpan throws.
        if (msg.isNullOrEmpty()) {
            val text = SpannableString(getString(R.string.str_heat_overlay_load_err))
            text.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_07AFFF)), 7,
                text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.reloadBtn).text = text
        } else {
            findViewById<TextView>(R.id.reloadBtn).text = msg
        }
        // Makes sure the card is sliding in before the reload view inside it becomes visible.
        if (findViewById<ConstraintLayout>(R.id.bottomCard).visibility != View.VISIBLE) {
            showBottomCard()
        }
        findViewById<RelativeLayout>(R.id.reloadView).visibility = View.VISIBLE
    }

    override fun onRouteFail(code: String?) {
        // Route code 30011 stores a state of 2 with 1 and 1. Every other failure stores 2 alone.
        if (code == "30011") {
            HeatDataManager.setState(2, 1, 1)
            return
        }
        HeatDataManager.setState(2)
    }

    /**
     * Each move replaces the stored position and cancels the pending task, so only the last move
     * is loaded. For example, moves at 0, 300 and 600 ms lead to one load at 1400 ms with the 600
     * ms position.
     */
    override fun onPositionChanged(position: Position) {
        positionTask.setPosition(position.position)
        lastPosition = position.position
        GlobalTool.mainHandler.removeCallbacks(positionTask)
        GlobalTool.mainHandler.postDelayed(positionTask, 800)

    }

    override fun onHeatDataLoaded(list: List<HeatOverlayArea>) {
        if (list.isEmpty()) LogUtil.e("接口返回数据为空")
        // The list is stored even when empty. In that case findSelectedLocationHeatLevel logs an
        // error and matches no level.
        heatList = list
        drawHeatPolygons(list)
        // Prefers the last camera centre. It uses the device location only when the camera has not
        // yet reported one.
        var location = lastPosition
        if (location == null) {
            location = LocationRepository.getInstance().getLastLocation()?.let {
                it.toLatLon()
            }
        }
        loadHeatDataAt(location)
    }

    override fun onRouteSuccess(result: RouteResult?) {
        // Time and level are passed as-is and may be null when the result is null.
        HeatDataManager.setState(2, result?.time, result?.level)
    }

    override fun onLoadFailed(msg: String) {
        // Posted to the UI thread, so a failure reported from another thread can still touch
        // views.
        runOnUiThread {
            showReloadView(null)
        }
    }

    /**
     * For example, 45 gives the minute string for 45; 125 gives hours 2 plus minutes 5; 120 gives
     * only the hour string, because the minute part is added only when the remainder is above 0.
     */
    private fun formatDuration(minutes: Int): String {
        return if (minutes < 60) {
            getString(R.string.str_minute_format, minutes)
        } else {
            val hours = minutes / 60
            val remainingMinutes = minutes % 60
            "${getString(R.string.str_hour_format, hours)}${if (remainingMinutes > 0) getString(
                R.string.str_minute_format,
                remainingMinutes
            ) else ""}"
        }
    }


    /**
     * An empty or null list returns before removeAllPolygon, so polygons already drawn stay on the
     * map.
     */
    private fun drawHeatPolygons(areas: List<HeatOverlayArea>?) {
        if (areas.isNullOrEmpty()) {
            LogUtil.e("drawHeatOverlayPolygon list is null !!!")
            return
        }

        // 清空旧图层
        mapController?.removeAllPolygon()
        areas.forEach {
            val points = it.points
            // An area is drawn only if it is marked valid and has at least three points, the
            // fewest that can enclose a region. Any other area is only logged.
            if (it.isValid && (points?.size ?: 0) >= 3) {
                PolygonOption().apply {
                    this.color = it.color
                    this.points = points
                    mapController?.addPolygon(this)
                }
            } else {
                LogUtil.w("热力区域绘制被忽略-heatLv=${it.heatLevel},polygon size=${points?.size}")
            }
        }
    }

    /**
     * 核心业务：位置变更→加载热力数据→更新界面
     * @param location 定位点
     */
    private fun loadHeatDataAt(location: GeoPoint?) {
        // 1. 校验定位有效性
        if (location == null) {
            // A missing location shows a toast and skips the load, state updates, route and level
            // check.
            ToastNotifier.show(getString(R.string.str_heat_overlay_locate_err))
            return
        }

        // 2. UI：定位动画
        findViewById<LottieAnimationView>(R.id.anim_locate)?.playAnimation()

        // 3. 获取热力数据
        HeatDataManager.loadHeatData(location, object : HeatDataManager.Callback(this) {


            // Callbacks go through HeatDataManager.Callback, built with this activity.
            override fun onSuccess() {
                // 4. 成功回调
                updateInfoPanel()
            }

            override fun onFailed(errorCode: Int) {
                // 5. 错误回调
                LogUtil.e("热力数据获取失败，请重试 code=$errorCode")
                // Code 1 shows the empty-data message, 2 and 4 show the default error, and any
                // other code is only logged.
                when (errorCode) {
                    1 -> {
                        showReloadView(getString(R.string.str_heat_overlay_load_empty))
                    }

                    2 -> {
                        showReloadView(null)
                    }

                    4 -> {
                        showReloadView(null)
                    }
                }
            }

            override fun onTimeout() {
                // 6. 超时回调
                LogUtil.e("热力数据获取超时，请重试")
                // A timeout shows the same default reload message as codes 2 and 4.
                showReloadView(null)
            }
        })

        // 6. 更新状态
        if (location == LocationRepository.getInstance().getLastLocation()?.let { it.toLatLon() }) {
            // This branch runs when the point equals the device location converted with toLatLon.
            // It records state 4 with that location's address.
            HeatDataManager.setState(4, LocationRepository.getInstance().getLastLocation()?.address)
        } else {
            NavigationLauncher().apply {
                this.destLat = location.latitude
                this.destLng = location.longitude
            }
        }

        // 7. 路径规划
        if (location == LocationRepository.getInstance().getLastLocation()?.let { it.toLatLon() }) {
            // When the point is the device's own location, no route is planned and state 2 is
            // stored with zero values. Otherwise the route runs from the device location to the
            // point, and its result arrives in onRouteSuccess or onRouteFail.
            HeatDataManager.setState(2, 0, 0)
        } else {
            // Returning here also skips the heat-level check below.
            val destLv = LocationRepository.getInstance().getLastLocation() ?: return
            val start = destLv.toLatLon() ?: return
            mapController?.calculateRoute(start, location, this)
        }
        // 8. 最终判断热力等级
        findSelectedLocationHeatLevel(location)
    }


    /**
     * 根据经纬度检查是否在热力图中，并更新 HeatDataManager 状态
     * @param location 用户定位点
     */
    private fun findSelectedLocationHeatLevel(location: GeoPoint) {


        // Stays 0 when no polygon holds the point. Every polygon is tested, so the last match in
        // list order wins, not the highest. Areas of level 3 then 2 that both hold the point give
        // 2.
        var heatLv = 0
        if (heatList.isNullOrEmpty()) {
            LogUtil.e("findSelectedLocationHeatLevel mHeatLevelDataSourceList.isEmpty() !!!")
        } else {
            heatList?.forEach {
                if (PolygonUtil.isPointInPolygon(it.points, location)) {
                    heatLv = it.heatLevel
                }
            }
        }
        // A match stores state 1 with the level; no match stores state 1 alone.
        if (heatLv > 0) {
            HeatDataManager.setState(1, heatLv)
        } else {
            HeatDataManager.setState(1)
        }

    }

    /**
     * Holds the activity only weakly, so a run still queued on the main handler does not keep a
     * closed activity in memory.
     */
    class PositionTask(activity: HeatOverlayActivity) : Runnable {
        private val activityRef = WeakReference(activity)
        private var position: GeoPoint? = null

        fun setPosition(position: GeoPoint?) {
            this.position = position
        }

        override fun run() {
            // If the activity has been collected, the run does nothing. Otherwise it loads the
            // position set by the latest setPosition call.
            activityRef.get()?.let {
                it.presenter?.loadHeatOverlay(position)
            }
        }
    }

}
