package com.bralevex.library.log

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/**
 * 日志工具类
 * 多个参数时，第一个字符串参数作为tag，其余内容拼接输出；参数中的异常会输出堆栈
 */
object LogUtil {

    private const val DEFAULT_TAG = "VenusLog"

    private var debug = true

    /**
     * 初始化日志开关
     */
    @JvmStatic
    fun init(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun isDebug(): Boolean = debug

    @JvmStatic
    fun d(vararg contents: Any?) {
        print(Log.DEBUG, contents)
    }

    @JvmStatic
    fun i(vararg contents: Any?) {
        print(Log.INFO, contents)
    }

    @JvmStatic
    fun w(vararg contents: Any?) {
        print(Log.WARN, contents)
    }

    @JvmStatic
    fun e(vararg contents: Any?) {
        print(Log.ERROR, contents)
    }

    /**
     * 读取异常堆栈信息
     */
    @JvmStatic
    fun readThrowable(t: Throwable?): String {
        if (t == null) {
            return ""
        }
        val writer = StringWriter()
        PrintWriter(writer).use { t.printStackTrace(it) }
        return writer.toString()
    }

    private fun print(priority: Int, contents: Array<out Any?>) {
        if (!debug) {
            return
        }
        var tag = DEFAULT_TAG
        var start = 0
        if (contents.size > 1 && contents[0] is String) {
            tag = contents[0] as String
            start = 1
        }
        val msg = StringBuilder()
        for (index in start until contents.size) {
            val content = contents[index]
            if (content is Throwable) {
                msg.append('\n').append(readThrowable(content))
            } else {
                msg.append(content)
            }
        }
        Log.println(priority, tag, msg.toString())
    }
}
