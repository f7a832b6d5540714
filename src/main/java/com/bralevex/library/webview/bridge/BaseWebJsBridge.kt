/*
 * Routes a call from page script to a handler class by reflection. Each call builds a fresh
 * instance from this bridge's activity, web view and bridge name, then invokes a method of that
 * class's first interface by name. Any exception, including unparsable JSON, is caught and only
 * printed.
 */
package com.bralevex.library.webview.bridge

import android.app.Activity

import com.bralevex.library.webview.view.VenusWebView

import org.json.JSONObject

open class BaseWebJsBridge(activity: Activity, webView: VenusWebView, bridgeName:String) : VenusJsBridgeHandler(activity, webView, bridgeName) {
    fun exeCallHandler(
        name:String, params:String, clazz: Class<*>
    ) {
        try {
            // Only the first declared interface is searched, and a class with no interface throws
            // here.
            val c = clazz.interfaces[0]
            val obj = JSONObject(params)
            val instance = clazz.getDeclaredConstructor(
                Activity::class.java, VenusWebView::class.java, String::class.java
            ).newInstance(activity, webView, bridgeName)
            // Example: "{}" has no keys, so name() is called, while "{\"id\":1}" calls
            // name(params) with the raw string.
            if (obj.keys().hasNext()) {
                val method = c.getMethod(name, String::class.java)
                method.invoke(instance, params)
            } else {
                val method = c.getMethod(name)
                method.invoke(instance)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun exeCallHandler(
        name:String, params:String?, call: String?, clazz: Class<*>
    ) {
        try {
            val c = clazz.interfaces[0]
            val obj = JSONObject(params)
            val instance = clazz.getDeclaredConstructor(
                Activity::class.java, VenusWebView::class.java, String::class.java
            ).newInstance(activity, webView, bridgeName)
            // Here the callback string is always passed: "{}" gives name(call), and any key gives
            // name(params, call).
            if (obj.keys().hasNext()) {
                val method = c.getMethod(
                    name, String::class.java, String::class.java
                )
                method.invoke(instance, params, call)
            } else {
                val method = c.getMethod(
                    name, String::class.java
                )
                method.invoke(instance, call)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
