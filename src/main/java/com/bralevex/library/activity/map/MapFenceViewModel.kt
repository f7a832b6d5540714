/*
 * Draws named fence polygons on a map through BdMapController, highlights one selected fence and
 * passes the host activity's lifecycle events on to the controller. The constructor resolves the
 * colours, attaches the controller and registers a load callback. That callback installs click
 * handling, zooms to level 15 and posts true to loadedLiveData. addFences stores the fence name to
 * points map, draws each polygon, records its id per name in mPolygonMap and fits the view 200 ms
 * later. Clicks are hit-tested against the stored points, and currentPolygonId holds the single
 * highlighted polygon whose fill colour selectFence swaps.
 */
package com.bralevex.library.activity.map

import android.graphics.Rect
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.library.map.entity.PolygonOption
import com.bralevex.library.DensityUtil
import com.bralevex.library.MapClickListener
import com.bralevex.library.MapLoadedCallback
import com.bralevex.library.PolygonUtil
import com.bralevex.library.activity.R
import com.bralevex.library.baidu.BdMapController
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.log.LogUtil

class MapFenceViewModel(
    private val context: AppCompatActivity,
    viewGroup: ViewGroup,
    private val canClick: Boolean? = false) : ViewModel(), DefaultLifecycleObserver {

    companion object {
        const val TAG = "MapFenceManager"
    }

    /**
     * Set only from the map-loaded callback, never reset to false here.
     */
    var loadedLiveData = MutableLiveData<Boolean>() //地图加载完成
    var selectedFenceNameLiveData = MutableLiveData<String>() //选中围栏名称

    /**
     * Replaced whole by addFences and set to null in onCleared; click hit-testing and regulateMap
     * read it on every call.
     */
    private var mFenceMap: MutableMap<String, List<GeoPoint>>? = mutableMapOf() // 围栏点位
    /**
     * The value can be null, because whatever the controller's addPolygon returns is stored,
     * including null when there is no controller.
     */
    private var mPolygonMap: MutableMap<String, String?>? = mutableMapOf() // 围栏与Polygon映射，key = 围栏名称，value = PolygonID

    /**
     * One highlighted polygon at a time; selectFence restores the previous one's normal fill.
     */
    private var currentPolygonId: String? = null //当前选中地图围栏ID
    private var colorFill: Int? = null //填充色
    private var colorFillSelected: Int? = null //选中填充色
    private var colorStroke: Int? = null //描边色

    private var mMapController: BdMapController? = null

    init {
        colorFill = ContextCompat.getColor(context, R.color.color_fence_fill)
        colorFillSelected = ContextCompat.getColor(context, R.color.color_fence_fill_selected)
        colorStroke = ContextCompat.getColor(context, R.color.color_fence_stroke)
        mMapController = BdMapController(context, viewGroup)
        // The load callback is registered after attach, so click handling and the zoom take effect
        // only once the map reports loaded.
        mMapController?.attach()
        //设置地图加载回调
        mMapController?.registerMapLoadedCallback(object : MapLoadedCallback {
            override fun onMapLoaded() {
                Log.d(TAG, "onMapLoaded")
                setDiMap()
                mMapController?.zoomMapViewTo(15.0f)
                loadedLiveData.value = true
            }
        })
        try {
            if (context is AppCompatActivity) {
                // Lets the onStart, onResume, onPause, onStop and onDestroy overrides below follow
                // the activity.
                context.lifecycle.addObserver(this)
            }
        } catch (e: Exception) {
            LogUtil.e("$context 无法强转为AppCompatActivity")
        }
    }

    /**
     * A repeated fence name overwrites its earlier id in mPolygonMap, and this code does not
     * remove the earlier polygon.
     */
    private fun addPolygon(fenceName: String, fencePoints: List<GeoPoint>, colorFill: Int?):String? {
        val polygonOption = PolygonOption()
        polygonOption.points(fencePoints)
        colorFill?.let {
            polygonOption.fillColor(it)
        }
        colorStroke?.let {
            polygonOption.strokeColor(it)
            polygonOption.strokeWidth(DensityUtil.dp2px(context, 1.0f))
        }
        val polygonId = mMapController?.addPolygon(polygonOption)
        mPolygonMap?.put(fenceName, polygonId)
        return polygonId
    }

    /**
     * With a null polygonId the highlight call does nothing, but the old fence is still
     * un-highlighted and the selection becomes null.
     */
    private fun selectFence(polygonId: String?, fenceName: String) {
        polygonId.updatePolygon(true)
        currentPolygonId?.updatePolygon(false)
        currentPolygonId = polygonId
        selectedFenceNameLiveData.value = fenceName
    }

    private fun setDiMap() {
        // The click listener is installed only when canClick is true; fences added before the map
        // loaded are still hit because mFenceMap is read on each click.
        if(canClick == true){
            mMapController?.setOnMapClickedListener(object: MapClickListener {
                override fun clickedPosition(position: GeoPoint) {
                    // The scan goes on after a match. If a point lies in fences A and B and
                    // neither is selected, A is selected and then B, so B ends selected. If A is
                    // already selected, the return stops the scan and nothing changes.
                    mFenceMap?.forEach { (fenceTitle, points) ->
                        if (PolygonUtil.isPointInPolygon(points, position)) {
                            //找到匹配id
                            val polygonId = mPolygonMap?.get(fenceTitle)
                            polygonId?.let {
                                // This return leaves clickedPosition itself, not just the lambda.
                                if (currentPolygonId == it) return
                                selectFence(it, fenceTitle)
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * 切换选中状态
     */
    private fun String?.updatePolygon(isSelect: Boolean = false) {
        if (this == null) return
        val polygonOption = PolygonOption()
        // Only the fill colour is set in the update; the stroke is left as it was.
        polygonOption.fillColor(if(isSelect) colorFillSelected!! else colorFill!!)
        mMapController?.updatePolygon(this, polygonOption)
    }

    /**
     * 添加围栏
     * @param ifSelectItemDefault 默认选中一个
     */
    fun addFences(fenceMap: MutableMap<String, List<GeoPoint>>?, ifSelectItemDefault: Boolean = false) {
        // A null map leaves the current fences and selection as they are.
        fenceMap?.let {
            mFenceMap = it
            var isSelected = false
            it.forEach { (fenceName, fencePoints) ->
                addPolygon(fenceName, fencePoints, colorFill)
                // Default selection also needs canClick, and it takes the first fence in the map's
                // iteration order.
                if(ifSelectItemDefault && canClick == true){
                    if(!isSelected){
                        selectFence(mPolygonMap?.get(fenceName), fenceName)
                        isSelected = true
                    }
                }
            }
            // Fitting is deferred by 200 ms on the main handler.
            GlobalTool.getMainHandler().postDelayed(object : Runnable {
                override fun run() {
                    regulateMap()
                }
            }, 200L)
        }
    }

    //设置围栏当前位置
    fun moveMap(position: GeoPoint) {
        mMapController?.moveMapToLocation(position, true)
    }

    override fun onCleared() {
        Log.e(TAG, "viewModel onCleared")
        super.onCleared()
        // Clearing these makes later clicks and regulateMap calls do nothing.
        mFenceMap = null
        mPolygonMap = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mMapController?.onDestroy()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        mMapController?.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        mMapController?.onResume()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        mMapController?.onStart()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        mMapController?.onStop()
    }

    /**
     * 调整地图大小显示所有围栏
     */
    fun regulateMap(pos: GeoPoint? = null) {
        // pos adds one extra point to the fit. With an empty fence map and a non-null pos, the
        // view fits that single point.
        mFenceMap?.let {
            val allPoints = arrayListOf<GeoPoint>()
            for ((_, fencePoints) in it) {
                fencePoints?.let { it1 -> allPoints.addAll(it1) }
            }
            pos?.also { allPoints.add(it) }
            if (allPoints.isNotEmpty()) {
                // Keeps 20 dp of padding on each side of the fitted area.
                mMapController?.scaleToBestMapView(allPoints, Rect(DensityUtil.dp2px(context, 20f).toInt(), DensityUtil.dp2px(context, 20f).toInt(), DensityUtil.dp2px(context, 20f).toInt(), DensityUtil.dp2px(context, 20f).toInt()))
            }
        }
    }
}
