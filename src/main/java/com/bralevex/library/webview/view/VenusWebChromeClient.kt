package com.bralevex.library.webview.view

import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

/**
 * 网页的定位请求直接允许（App已申请定位权限）
 */
class VenusWebChromeClient : WebChromeClient() {

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        callback?.invoke(origin, true, false)
    }
}
