package com.bralevex.library

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import com.torsavio.library.map.entity.GeoPoint

/**
 * 带导航的地图控制器
 */
abstract class BaseMapController : MapController() {

    private var mNavListener: NavListener? = null

    fun setNavigationListener(listener: NavListener?) {
        mNavListener = listener
    }

    fun requireNavListener(): NavListener? = mNavListener

    open fun onCreate() {}

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun onConfigurationChanged(newConfig: Configuration?) {}

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {}

    /**
     * 自定义导航中车标/人标图片，type 0 车标，1 人标
     */
    open fun setCustomNavImage(ctx: Context, resource: Int, type: Int, scale: Float) {}

    /**
     * 导航中调整到能看到全部路线的视野
     */
    open fun scaleToBestNavView(points: List<GeoPoint>, bounds: Rect?) {}

    fun zoomAnimation(points: List<GeoPoint>) {
        scaleToBestNavView(points, null)
    }
}
