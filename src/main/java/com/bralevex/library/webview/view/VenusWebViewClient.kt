package com.bralevex.library.webview.view

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bralevex.library.webview.scheme.SchemeManager

/**
 * 网页跳转：App自己的scheme/host交给系统打开对应页面，其余在当前WebView中加载
 */
class VenusWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return SchemeManager.shouldOverrideUrlLoading(view, request.url)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        url ?: return false
        return SchemeManager.shouldOverrideUrlLoading(view, Uri.parse(url))
    }
}
