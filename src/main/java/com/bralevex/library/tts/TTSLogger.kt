/*
 * Writes debug and error logs under one tag, only when the debug flag is set; until init or
 * setDebug runs, it logs nothing under the tag "Logger".
 */
package com.bralevex.library.tts

import android.util.Log

object TTSLogger {

    private var debug = false
    private var tag ="Logger"

    fun init(tag: String, debug: Boolean) {
        this.debug = debug
        this.tag = tag
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun getDebug() = debug

    fun debug(msg: String) {
        if (debug) {
            Log.d(tag, msg)
        }
    }

    fun error(msg: String) {
        // Error messages are also hidden when debug is off.
        if (debug) {
            Log.e(tag, msg)
        }
    }

}
