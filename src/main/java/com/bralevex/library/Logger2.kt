package com.bralevex.library

import android.util.Log

/**
 * 地图模块的日志
 */
class Logger2(private val tag: String, private val debug: Boolean = true) {

    fun debug(msg: String?) {
        if (debug) Log.d(tag, msg ?: "")
    }

    fun info(msg: String?) {
        if (debug) Log.i(tag, msg ?: "")
    }

    fun error(msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
