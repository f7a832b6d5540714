package com.bralevex.library

import android.os.Handler
import android.os.Looper

/**
 * 按次数重试鉴权，通过回调 onSuccess，次数用完回调 onFailure（主线程）
 */
class RetryExecutor(private val options: Options, private val callback: InterceptorCallback) {

    /**
     * @param maxCount 最多尝试次数
     * @param intervalMillis 两次尝试的间隔
     */
    data class Options(val maxCount: Int, val intervalMillis: Long)

    private val handler = Handler(Looper.getMainLooper())
    private var policy = DefaultRetryPolicy()
    private var count = 0

    fun setPolicy(policy: DefaultRetryPolicy) {
        this.policy = policy
    }

    fun start() {
        count = 0
        handler.post { attempt() }
    }

    private fun attempt() {
        count++
        when {
            policy.check() -> callback.onSuccess()
            count >= options.maxCount -> callback.onFailure(policy.failureMessage)
            else -> handler.postDelayed({ attempt() }, options.intervalMillis)
        }
    }
}
