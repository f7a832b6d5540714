package com.bralevex.library

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bralevex.library.log.LogUtil
import com.torsavio.module.basecommon.config.Coordinate
import com.torsavio.module.basecommon.config.NavigationConfig

/**
 * 拉起外部导航（百度地图、高德地图）
 */
class NavigationLauncher {

    /** 目的地纬度 */
    var destLat: Double = 0.0

    /** 目的地经度 */
    var destLng: Double = 0.0

    /** 拉起导航失败回调 */
    interface OnNavErrorListener { fun onNavError(e: Exception?) }

    companion object {

        private const val BAIDU_PACKAGE = "com.baidu.BaiduMap"
        private const val GAODE_PACKAGE = "com.autonavi.minimap"

        /**
         * 百度地图驾车导航
         * @param onError 拉起失败
         */
        fun startBaiduNavigation(context: Context, config: NavigationConfig, onError: () -> Unit) {
            val coordType = when (config.mode) {
                Coordinate.BD09LL -> "bd09ll"
                Coordinate.WGS84 -> "wgs84"
                else -> "gcj02"
            }
            val uri = "baidumap://map/navi?location=${config.endLat},${config.endLon}" +
                    "&coord_type=$coordType&type=DIS&src=${context.packageName}"
            start(context, uri, BAIDU_PACKAGE, onError)
        }

        /**
         * 高德地图驾车导航
         * @param onError 拉起失败
         */
        fun startGaodeNavigation(context: Context, config: NavigationConfig, onError: () -> Unit) {
            val uri = "amapuri://route/plan/?sourceApplication=${context.packageName}" +
                    "&dlat=${config.endLat}&dlon=${config.endLon}&dname=${config.endPoiName ?: ""}&dev=0&t=0"
            start(context, uri, GAODE_PACKAGE, onError)
        }

        private fun start(context: Context, uri: String, packageName: String, onError: () -> Unit) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.setPackage(packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtil.e("NavigationLauncher", "start navigation failed: $uri", e)
                onError()
            }
        }
    }
}
