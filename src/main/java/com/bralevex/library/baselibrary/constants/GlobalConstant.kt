/*
 * Holds process-wide mutable flags and the application context, shared as globals.
 */
package com.bralevex.library.baselibrary.constants

import android.content.Context

object GlobalConstant {
    var isRuyi = false
    var appForeground = false
    lateinit var appContext:Context
}
