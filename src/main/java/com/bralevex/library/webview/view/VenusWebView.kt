/*
 * A WebView subclass that fixes its settings when constructed, installs its own view and chrome
 * clients, exposes a JavaScript bridge and sends responses back to page callbacks. Every
 * constructor passes an adjusted context to WebView, applies the same settings block and then
 * installs the clients, so a view built in code behaves like one inflated from a layout. Native
 * code registers handlers with addBridgeHandler. Replies go through either sendResponse overload,
 * which queues the call on the view's thread, escapes the payload and evaluates it as a
 * single-quoted string argument. setOverScrollMode swallows only WebView provider-loading failures
 * and rethrows everything else.
 */
package com.bralevex.library.webview.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import com.bralevex.library.log.LogUtil
import com.bralevex.library.webview.bridge.VenusJsBridgeHandler
import com.bralevex.library.webview.response.WebViewResponse

@SuppressLint("SetJavaScriptEnabled")
@Keep
class VenusWebView : WebView {
    companion object {
        // Uses a fresh configuration context on API 21-22, the application context otherwise
        private fun getFixedContext(context: Context): Context {
            // The range is inclusive, so SDK 21 and 22 take the first branch. Every other level
            // passes the application context, so the WebView keeps no reference to the caller's
            // own Context, such as an Activity.
            return if (Build.VERSION.SDK_INT in 21..22) context.createConfigurationContext(Configuration()) else context.applicationContext
        }
    }

    /**
     * The four constructors mirror the View constructor signatures, so the view can be created in
     * code or inflated from XML with any style arguments. Their bodies are identical, so a change
     * to the settings must be made in all four.
     */
    constructor(context: Context) : super(getFixedContext(context)) {
        // Local file access is disabled, including for file URLs, while content provider access is
        // enabled further down.
        settings.allowFileAccess = false
        this.settings.allowFileAccessFromFileURLs = false
        this.settings.allowUniversalAccessFromFileURLs = false

        this@VenusWebView.settings.useWideViewPort = true
        this@VenusWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        this@VenusWebView.settings.loadWithOverviewMode = true
        this@VenusWebView.settings.textZoom = 100
        this@VenusWebView.settings.mixedContentMode = 2
        this@VenusWebView.settings.cacheMode = 1

        // Script features are turned on here. Without javaScriptEnabled, neither the bridge
        // handlers nor the callbacks evaluated by sendResponse would have a script environment to
        // run in.
        this@VenusWebView.settings.javaScriptEnabled = true
        this@VenusWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        this@VenusWebView.settings.databaseEnabled = true
        this@VenusWebView.settings.setAppCacheEnabled(true)
        this@VenusWebView.settings.domStorageEnabled = true
        this@VenusWebView.settings.allowContentAccess = true
        this@VenusWebView.settings.setGeolocationEnabled(true)
        this@VenusWebView.settings.loadsImagesAutomatically = true
        this@VenusWebView.settings.setNeedInitialFocus(true)
        // The clients are installed last, after every setting, through the private factory
        // methods.
        this.setWebViewClient(generateWebViewClient())
        this.setWebChromeClient(generateWebChromeClient())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(getFixedContext(context), attrs) {
        settings.allowFileAccess = false
        this.settings.allowFileAccessFromFileURLs = false
        this.settings.allowUniversalAccessFromFileURLs = false

        this@VenusWebView.settings.useWideViewPort = true
        this@VenusWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        this@VenusWebView.settings.loadWithOverviewMode = true
        this@VenusWebView.settings.textZoom = 100
        this@VenusWebView.settings.mixedContentMode = 2
        this@VenusWebView.settings.cacheMode = 1

        this@VenusWebView.settings.javaScriptEnabled = true
        this@VenusWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        this@VenusWebView.settings.databaseEnabled = true
        this@VenusWebView.settings.setAppCacheEnabled(true)
        this@VenusWebView.settings.domStorageEnabled = true
        this@VenusWebView.settings.allowContentAccess = true
        this@VenusWebView.settings.setGeolocationEnabled(true)
        this@VenusWebView.settings.loadsImagesAutomatically = true
        this@VenusWebView.settings.setNeedInitialFocus(true)
        this.setWebViewClient(generateWebViewClient())
        this.setWebChromeClient(generateWebChromeClient())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(getFixedContext(context), attrs, defStyleAttr) {
        settings.allowFileAccess = false
        this.settings.allowFileAccessFromFileURLs = false
        this.settings.allowUniversalAccessFromFileURLs = false

        this@VenusWebView.settings.useWideViewPort = true
        this@VenusWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        this@VenusWebView.settings.loadWithOverviewMode = true
        this@VenusWebView.settings.textZoom = 100
        this@VenusWebView.settings.mixedContentMode = 2
        this@VenusWebView.settings.cacheMode = 1

        this@VenusWebView.settings.javaScriptEnabled = true
        this@VenusWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        this@VenusWebView.settings.databaseEnabled = true
        this@VenusWebView.settings.setAppCacheEnabled(true)
        this@VenusWebView.settings.domStorageEnabled = true
        this@VenusWebView.settings.allowContentAccess = true
        this@VenusWebView.settings.setGeolocationEnabled(true)
        this@VenusWebView.settings.loadsImagesAutomatically = true
        this@VenusWebView.settings.setNeedInitialFocus(true)
        this.setWebViewClient(generateWebViewClient())
        this.setWebChromeClient(generateWebChromeClient())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(getFixedContext(context), attrs, defStyleAttr, defStyleRes) {
        settings.allowFileAccess = false
        this.settings.allowFileAccessFromFileURLs = false
        this.settings.allowUniversalAccessFromFileURLs = false

        this@VenusWebView.settings.useWideViewPort = true
        this@VenusWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        this@VenusWebView.settings.loadWithOverviewMode = true
        this@VenusWebView.settings.textZoom = 100
        this@VenusWebView.settings.mixedContentMode = 2
        this@VenusWebView.settings.cacheMode = 1

        this@VenusWebView.settings.javaScriptEnabled = true
        this@VenusWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        this@VenusWebView.settings.databaseEnabled = true
        this@VenusWebView.settings.setAppCacheEnabled(true)
        this@VenusWebView.settings.domStorageEnabled = true
        this@VenusWebView.settings.allowContentAccess = true
        this@VenusWebView.settings.setGeolocationEnabled(true)
        this@VenusWebView.settings.loadsImagesAutomatically = true
        this@VenusWebView.settings.setNeedInitialFocus(true)
        this.setWebViewClient(generateWebViewClient())
        this.setWebChromeClient(generateWebChromeClient())
    }

    private fun generateWebChromeClient(): WebChromeClient {
        return VenusWebChromeClient()
    }

    private fun generateWebViewClient(): WebViewClient {
        return VenusWebViewClient()
    }

    @SuppressLint("JavascriptInterface")
    fun addBridgeHandler(bridgeHandler: VenusJsBridgeHandler) {
        // The handler becomes a global object in page scripts under its bridgeName. A later
        // handler registered with the same name replaces the earlier one.
        addJavascriptInterface(bridgeHandler, bridgeHandler.bridgeName)
    }

    /**
     * Serialises the response with toJsonString and then follows the same escaping and posting
     * path as the String overload.
     */
    fun <T> sendResponse(callbackFunction: String, responseEntity: WebViewResponse<T>) {
        // post queues the script on the view's message queue, so a caller on any thread still
        // reaches evaluateJavascript on the UI thread. The empty lambda discards the script's
        // result.
        this.post {
            this.evaluateJavascript("javascript:$callbackFunction('${escapeJsString(responseEntity.toJsonString())}')") { }
        }
    }

    override fun setOverScrollMode(mode: Int) {
        try {
            super.setOverScrollMode(mode)
        } catch (tr: Throwable) {
            // Tolerate failures caused by a missing or unloadable WebView provider
            val stackTrace = LogUtil.readThrowable(tr)
            // Matching is by substring on the text from LogUtil.readThrowable. Only three cases
            // are tolerated: a package-not-found error, a provider that cannot be loaded, and no
            // WebView installed.
            if (
                stackTrace.contains("android.content.pm.PackageManager\$NameNotFoundException") ||
                stackTrace.contains("java.lang.RuntimeException: Cannot load WebView") ||
                stackTrace.contains("android.webkit.WebViewFactory\$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")
            ) {
                // The error is logged and swallowed so construction can carry on without a WebView
                // provider. The over-scroll mode then stays unset.
                LogUtil.e(tr)
            } else {
                // Any other throwable propagates unchanged.
                throw tr
            }
        }
    }

    /**
     * Sends an already-built JSON string. For example, callbackFunction onResult with json {"a":1}
     * evaluates javascript:onResult('{\"a\":1}').
     */
    fun sendResponse(callbackFunction: String, json: String) {
        this.post {
            this.evaluateJavascript("javascript:$callbackFunction('${escapeJsString(json)}')") { }
        }
    }

    /**
     * Makes text safe to place inside a single-quoted JavaScript string literal. Each input
     * character is looked at once, so the backslashes added by escaping are never escaped again:
     * the input a\'b becomes a\\\'b. U+2028 and U+2029 are escaped because JavaScript source
     * treats them as line terminators.
     */
    private fun escapeJsString(text: String): String {
        // The initial capacity equals the input length, and the builder grows when an escape adds
        // characters.
        val sb = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        // An empty input returns an empty string, so the page callback receives ''.
        return sb.toString()
    }
}
