package com.bralevex.library.util.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.bralevex.library.util.app.AppHelper

/**
 * 网络状态
 */
object NetworkUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = AppHelper.isNetworkAvailable(context)

    /**
     * 当前连接的网络类型：WIFI、MOBILE、ETHERNET，无网络时为NONE
     */
    @JvmStatic
    fun getConnectedTypeName(context: Context?): String {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "NONE"
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "NONE"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "OTHER"
        }
    }
}
