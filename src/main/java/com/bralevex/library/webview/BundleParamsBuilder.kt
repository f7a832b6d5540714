/*
 * Collects web view launch parameters into one Bundle, using the key names in the companion.
 * putString skips null values, so those keys stay absent. build returns the same Bundle every
 * time, so puts made after build also change bundles already handed out.
 */
package com.bralevex.library.webview

import android.os.Bundle

class BundleParamsBuilder {
    companion object {
        const val URL = "url"
        const val TITLE = "title"
        const val TOOL_BAR_COLOR = "toolbarColor"
        const val TITLE_COLOR = "titleColor"
        const val MENU_COLOR = "menuColor"
        const val NAVIGATION_BAR_COLOR = "navigationBarColor"

        const val DATA = "data"
        const val MESSAGE_NO = "messageNo"
        const val INTERFACE_NAME = "interfaceName"
    }

    private val mBundle = Bundle()

    fun build(): Bundle {
        return mBundle
    }

    fun putString(key: String, value: String?): BundleParamsBuilder {
        if (value != null) {
            mBundle.putString(key, value)
        }
        return this
    }

    fun putInt(key: String, value: Int?): BundleParamsBuilder {
        return this
    }

}
