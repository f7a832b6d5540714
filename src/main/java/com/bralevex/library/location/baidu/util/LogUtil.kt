/*
 * Forwards messages with a prefix to the logger passed to setLogger, and drops them until one is
 * set.
 */
package com.bralevex.library.location.baidu.util

object LogUtil : Logger {

    private var mLogger: Logger? = null

    fun setLogger(logger: Logger) {
        mLogger = logger
    }

    override fun write(msg: String) {
        mLogger?.write("LocationLog -> $msg")
    }


}
