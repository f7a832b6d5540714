package com.bralevex.library

import android.os.Handler
import android.os.Looper

object HandlerUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 主线程延迟执行
     */
    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }
}
