/*
 * Exposes a set of native actions to JavaScript running in a VenusWebView, such as location, URL
 * opening, sharing, dialing, photo capture, image picking, gallery saving and closing or opening
 * web views. Each method only forwards its arguments unchanged to the same method in WebJsBridge,
 * so all behaviour lives in the superclass. The overrides exist so that every entry point carries
 * @JavascriptInterface on this concrete class, because Java method annotations are not inherited
 * by overriding methods.
 */
package com.torsavio.module.business.webview.bridge

import android.app.Activity
import android.webkit.JavascriptInterface

import androidx.annotation.Keep

import com.bralevex.library.webview.view.VenusWebView

/**
 * Keeps the class and its member names intact under code shrinking, since JavaScript finds these
 * methods by name at runtime.
 */
@Keep
class BridgeHandler(activity: Activity, webView: VenusWebView, bridgeName: String) :
    WebJsBridge(activity, webView, bridgeName) {

    /**
     * Without this annotation on the override, WebView does not expose the method to page scripts
     * on Android 4.2 and later.
     */
    @JavascriptInterface
    override fun nativeLocation(callbackFunction: String) {
        super.nativeLocation(callbackFunction)
    }

    @JavascriptInterface
    override fun openUrl(url: String, callbackFunction: String) {
        super.openUrl(url, callbackFunction)
    }

    @JavascriptInterface
    override fun nativeConfig(callbackFunction: String) {
        super.nativeConfig(callbackFunction)
    }

    @JavascriptInterface
    override fun nativeShareUrlByWechat(
        scene: Int,
        title: String,
        description: String,
        thumbBase64: String,
        url: String,
        callbackFunction: String
    ) {
        super.nativeShareUrlByWechat(scene, title, description, thumbBase64, url, callbackFunction)
    }

    @JavascriptInterface
    override fun nativeContactCustomerService() {
        super.nativeContactCustomerService()
    }

    @JavascriptInterface
    override fun nativeDial(phoneNumber: String) {
        super.nativeDial(phoneNumber)
    }


    @JavascriptInterface
    override fun nativeCloseWebView() {
        super.nativeCloseWebView()
    }

    /**
     * Shares its name with the no-argument variant, so a script picks between the two by how many
     * arguments it passes.
     */
    @JavascriptInterface
    override fun nativeCloseWebView(forceRefresh: Boolean) {
        super.nativeCloseWebView(forceRefresh)
    }

    @JavascriptInterface
    override fun nativeOpenWebView(
        url: String,
        callbackFunction: String
    ) {
        super.nativeOpenWebView(url, callbackFunction)
    }

    @JavascriptInterface
    override fun nativeAppInfo(callbackFunction: String) {
        super.nativeAppInfo(callbackFunction)
    }

    @JavascriptInterface
    override fun nativeTakePhoto(callbackFunction: String) {
        super.nativeTakePhoto(callbackFunction)
    }

    @JavascriptInterface
    override fun nativePickImage(callbackFunction: String) {
        super.nativePickImage(callbackFunction)
    }

    @JavascriptInterface
    override fun nativeTokenExpired(code: String, msg: String) {
        super.nativeTokenExpired(code, msg)
    }

    @JavascriptInterface
    override fun nativeSaveToGallery(base64: String, callbackFunction: String) {
        super.nativeSaveToGallery(base64, callbackFunction)
    }

    /**
     * Both extra arguments are nullable here, unlike the two-argument variant below.
     */
    @JavascriptInterface
    override fun callHandler(name: String, params: String?, call: String?) {
        super.callHandler(name, params, call)
    }

    @JavascriptInterface
    override fun callHandler(name: String, params: String) {
        super.callHandler(name, params)
    }

}
