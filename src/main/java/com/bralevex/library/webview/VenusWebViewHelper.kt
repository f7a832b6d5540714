/*
 * Opens VenusWebViewActivity for the given URL. The optional title and colors are passed to it as
 * Intent extras, each keyed by its parameter name.
 */
package com.bralevex.library.webview

import android.app.Activity
import android.content.Intent
import android.graphics.Color

import androidx.annotation.Keep

@Keep
object VenusWebViewHelper {
    /**
     * The color defaults apply only when the caller leaves an argument out; an explicit null is
     * still put into the extras.
     */
    fun start(
        activity: Activity,
        url: String,
        title: String? = null,
        toolbarColor: Int? = Color.BLACK,
        navigationBarColor: Int? = Color.WHITE,
        titleColor: Int? = Color.WHITE,
        menuColor: Int? = Color.WHITE
    ) {
        activity.startActivity(Intent(activity, VenusWebViewActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("toolbarColor", toolbarColor)
            putExtra("navigationBarColor", navigationBarColor)
            putExtra("titleColor", titleColor)
            putExtra("menuColor", menuColor)
        })
    }
}
