package com.bralevex.library

import android.os.Handler
import android.os.Looper

/**
 * 主线程任务的延迟执行和取消
 */
object HandlerHelper {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 延迟在主线程执行
     */
    @JvmStatic
    fun post(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    /**
     * 取消还未执行的任务
     */
    @JvmStatic
    fun cancel(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }
}
