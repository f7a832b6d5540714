package com.bralevex.library.baselibrary.utils

import android.os.Handler
import android.os.Looper
import com.bralevex.library.util.concurrent.GlobalExecutor
import java.util.concurrent.ExecutorService

/**
 * 全局工具：主线程Handler和后台线程池
 */
object GlobalTool {

    @get:JvmName("mainHandlerValue")
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * 主线程Handler
     */
    @JvmStatic
    fun getMainHandler(): Handler = mainHandler

    /**
     * 后台线程池
     * @param pageTag 调用方标识
     */
    @JvmStatic
    fun getExecutor(pageTag: String): ExecutorService = GlobalExecutor.getIOExecutor(pageTag)
}
