package com.bralevex.library.util.app

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.text.TextUtils
import com.bralevex.library.log.LogUtil

/**
 * 应用相关的工具方法
 */
object AppHelper {

    /**
     * 打开拨号页面
     */
    @JvmStatic
    fun callPage(context: Context?, phone: String?) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return
        }
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * GPS定位开关是否打开
     */
    @JvmStatic
    fun getGpsState(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * 网络定位开关是否打开
     */
    @JvmStatic
    fun getNetLocationState(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            LogUtil.e(e)
            ""
        }
    }

    /**
     * 网络是否可用
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * 是否为数字（整数或小数）
     */
    @JvmStatic
    fun isNumber(str: String?): Boolean {
        if (str.isNullOrEmpty()) {
            return false
        }
        return str.toBigDecimalOrNull() != null
    }
}
