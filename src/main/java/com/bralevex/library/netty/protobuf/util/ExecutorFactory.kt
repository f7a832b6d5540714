package com.bralevex.library.netty.protobuf.util

import com.bralevex.library.netty.protobuf.manager.CacheManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * 线程池：boss 负责连接，work 负责收发消息（也用于重发缓存消息）
 */
class ExecutorFactory {

    private var mBossPool: ExecutorService? = null
    private var mWorkPool: ScheduledExecutorService? = null

    @Synchronized
    fun initBossLoopGroup() {
        destroyBossLoopGroup()
        mBossPool = Executors.newSingleThreadExecutor()
    }

    @Synchronized
    fun initWorkLoopGroup(size: Int) {
        destroyWorkLoopGroup()
        val pool = Executors.newScheduledThreadPool(size)
        mWorkPool = pool
        CacheManager.executor = pool
    }

    fun execBossTask(runnable: Runnable) {
        if (mBossPool == null) {
            initBossLoopGroup()
        }
        mBossPool?.execute(runnable)
    }

    fun execWorkTask(runnable: Runnable) {
        if (mWorkPool == null) {
            initWorkLoopGroup(5)
        }
        mWorkPool?.execute(runnable)
    }

    @Synchronized
    private fun destroyBossLoopGroup() {
        try {
            mBossPool?.shutdownNow()
        } catch (e: Exception) {
        } finally {
            mBossPool = null
        }
    }

    @Synchronized
    private fun destroyWorkLoopGroup() {
        try {
            mWorkPool?.shutdownNow()
        } catch (e: Exception) {
        } finally {
            mWorkPool = null
        }
    }

    fun destroy() {
        destroyBossLoopGroup()
        destroyWorkLoopGroup()
    }
}
