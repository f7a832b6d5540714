/*
 * Hands a WebView navigation to an external activity when its host or scheme matches the
 * configured values.
 */
package com.bralevex.library.webview.scheme

import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import androidx.annotation.Keep

@Keep
object SchemeManager {

    var host: String = ""
    var scheme: String = ""

    internal fun shouldOverrideUrlLoading(view: WebView, uri: Uri): Boolean {
        // Either match is enough; both values start empty.
        if (host == uri.host || scheme == uri.scheme) {
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The activity is started only if one resolves the intent; otherwise false lets the
            // WebView load the URL itself.
            val list = view.context.packageManager.queryIntentActivities(intent, 0)
            if (list.isNotEmpty()) {
                view.context.startActivity(intent)
                return true
            }
        }
        return false
    }
}
