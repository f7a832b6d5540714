/*
 * Navigates to app screens through ARouter: every entry point ends in the Uri overload of
 * gotoPath. That overload builds one Postcard, applies intent flags, then a Bundle, then typed
 * entries from a map, and finally navigates, using the activity as context when one is given.
 */
package com.bralevex.library.baselibrary.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable
import java.util.HashMap

/**
 * Des: 页面跳转统一处理类
 */
object JumpUtil {

    /**
     * With JvmOverloads, Java callers get overloads for the trailing default arguments; this entry
     * only fixes the path and passes the rest through.
     */
    @JvmOverloads
    fun gotoMainActivity(
        activity: Activity? = null,
        bundle: Bundle? = null,
        bundleMap: HashMap<String, out Any?>? = null
    ) {
        gotoPath("/app/home", activity = activity, bundle = bundle, bundleMap = bundleMap)
    }

    @JvmOverloads
    fun gotoPath(
        path: String,
        flag: Int? = null,
        flags: List<Int>? = null,
        activity: Activity? = null,
        bundle: Bundle? = null,
        bundleMap: HashMap<String, out Any?>? = null
    ) {
        // The string is parsed into a Uri so both gotoPath overloads share one build path.
        val uri = Uri.parse(path)
        gotoPath(uri, flag, flags, activity, bundle, bundleMap)
    }

    fun gotoRegisterActivity(activity: Activity) {
        // Example: CLEAR_TASK is set first, then CLEAR_TOP and NEW_TASK are added, so the launch
        // carries all three flags together.
        gotoPath(
            "/login/register",
            Intent.FLAG_ACTIVITY_CLEAR_TASK,
            listOf(Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK),
            activity
        )
    }

    @JvmOverloads
    fun gotoWebview(url: String?, bundle: Bundle? = null, bundleMap: HashMap<String, out Any?>? = null) {
        bundle?.let {
            // The caller's own Bundle receives r_url; since bundleMap entries are applied after
            // the bundle, an r_url key in the map wins.
            it.putString("r_url", url)
            gotoPath("/app/webview", bundle = it, bundleMap = bundleMap)
        }?: let {
            // Runs only when bundle is null, because the branch above yields Unit rather than
            // null.
            val b = Bundle()
            b.putString("r_url", url)
            gotoPath("/app/webview", bundle = b, bundleMap = bundleMap)
        }
    }

    @JvmOverloads
    fun gotoPath(
            path: Uri,
            flag: Int? = null,
            flags: List<Int>? = null,
            activity: Activity? = null,
            bundle: Bundle? = null,
            bundleMap: HashMap<String, out Any?>? = null
    ) {

        val postcard = ARouter.getInstance().build(path)

        // withFlags sets the flag value while addFlags combines more bits into it, so the single
        // flag must come before the list or it would overwrite them.
        flag?.let {
            postcard.withFlags(it)
        }

        flags?.forEach {
            postcard.addFlags(it)
        }

        bundle?.let {
            // The bundle is attached before the map entries so it cannot replace values written
            // from bundleMap.
            postcard.with(it)
        }

        bundleMap?.let {
            for ((key, value) in bundleMap) {
                // Branch order decides the type: String is caught before CharSequence, and a value
                // that is both Parcelable and Serializable goes in as Parcelable; anything
                // unmatched falls to withObject.
                when (value) {
                    is String -> {
                        postcard.withString(key, value)
                    }
                    is Boolean -> {
                        postcard.withBoolean(key, value)
                    }
                    is Short -> {
                        postcard.withShort(key, value)
                    }
                    is Int -> {
                        postcard.withInt(key, value)
                    }
                    is Long -> {
                        postcard.withLong(key, value)
                    }
                    is Double -> {
                        postcard.withDouble(key, value)
                    }
                    is Byte -> {
                        postcard.withByte(key, value)
                    }
                    is Char -> {
                        postcard.withChar(key, value)
                    }
                    is Float -> {
                        postcard.withFloat(key, value)
                    }
                    is CharSequence -> {
                        postcard.withCharSequence(key, value)
                    }
                    is Parcelable -> {
                        postcard.withParcelable(key, value)
                    }
                    is Serializable -> {
                        postcard.withSerializable(key, value)
                    }
                    is Bundle -> {
                        postcard.withBundle(key, value)
                    }
                    else -> {
                        postcard.withObject(key, value)
                    }
                }
            }
        }

        // Fall back to a context-free navigation when no activity is given
        if (activity == null) {
            postcard.navigation()
        } else {
            // With an activity, navigation uses it as the context and passes a
            // JumpNavigationCallback built on it.
            postcard.navigation(activity, JumpNavigationCallback(activity))
        }
    }
}
