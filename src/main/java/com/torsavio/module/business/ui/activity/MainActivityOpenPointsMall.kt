/*
 * Turns driver points data into a web view visit to the points mall. An empty or missing store URL
 * only shows a toast. Otherwise the URL gets the extra query and is sent to /app/webview.
 */
package com.torsavio.module.business.ui.activity

import android.os.Bundle
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.UrlQueryHelper
import com.bralevex.library.activity.tianpeng.ui.bean.DriverIntegralDataBean
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.log.LogUtil

/**
 * 打开积分商城
 */
internal class MainActivityOpenPointsMall(private val query: String?) : (DriverIntegralDataBean?) -> Unit {
    override fun invoke(data: DriverIntegralDataBean?) {
        val url = data?.pointsStoreUrl
        if (url.isNullOrEmpty()) {
            ToastNotifier.show("积分商城地址为空")
            return
        }

        // The constructor query has its lx_router_code parameter passed through excludeParam
        // before it is appended to the store URL.
        val newUrl = UrlQueryHelper.appendQuery(url, UrlQueryHelper.excludeParam(query, "lx_router_code"))
        LogUtil.i("new url => ", newUrl)

        val bundle = Bundle()
        bundle.putString("r_url", newUrl)
        bundle.putString("r_title", "积分商城")
        bundle.putString("interface_name", "pointsMallBridge")
        JumpUtil.gotoPath("/app/webview", bundle = bundle)
    }
}
