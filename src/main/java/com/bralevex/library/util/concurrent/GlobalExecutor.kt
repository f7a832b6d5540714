/*
 * Shares three lazily created pools, for CPU-bound, IO and scheduled work, built on a common
 * thread factory and rejection handler. Each getter stores a page tag that factories built without
 * their own tag use for thread names. Rejections, failed tasks and uncaught exceptions are logged
 * in debug builds and then passed to optional handlers set through the setters; the handlers are
 * read only when a callback fires, so setting one affects later events. destroy clears just those
 * handlers and leaves every pool running.
 */
package com.bralevex.library.util.concurrent

import com.bralevex.library.log.LogUtil
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object GlobalExecutor {

    private const val TAG = "GlobalExecutor"

    /**
     * Holds the tag from the most recent getter call.
     */
    private var sPageTag = TAG

    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

    /**
     * Core and maximum sizes are equal, so the CPU pool never grows past its core, e.g. 8
     * processors give 9 threads.
     */
    private val CORE_POOL_SIZE = CPU_COUNT + 1

    private val MAX_POOL_SIZE = CORE_POOL_SIZE

    private const val KEEP_ALIVE_SECONDS = 5L

    /**
     * Bounded at 64 waiting tasks; with all CPU threads busy and 64 queued, the next submission
     * goes to sHandler.
     */
    private val sPoolWorkQueue = ArrayBlockingQueue<Runnable>(64)

    private val sThreadFactory: DefaultThreadFactory = DefaultThreadFactory()


    /**
     * Because this handler neither throws nor runs the task, a rejected task is dropped and
     * execute returns normally unless a caller-supplied handler does something else.
     */
    private val sHandler: RejectedExecutionHandler = object : RejectedExecutionHandler {

        override fun rejectedExecution(r: Runnable, executor: ThreadPoolExecutor) {

            if (LogUtil.isDebug()) {
                val reasons = StringBuilder()
                reasons.append("Task [").append(r).append("] rejected, because this task is duplicate. ")
                    .append("From Thread [").append(Thread.currentThread().name).append("]")
                LogUtil.e(TAG, reasons)
            }

            if (null != sRejectedExecutionHandler) {
                sRejectedExecutionHandler!!.rejectedExecution(r, executor)
            }
        }
    }

    /**
     * Each getter overwrites sPageTag before returning, and the first call to a getter creates its
     * pool through a synchronized lazy.
     */
    @JvmStatic
    @JvmOverloads
    fun getCPUExecutor(pageTag:String = TAG): ThreadPoolExecutor {
        sPageTag = pageTag
        return sCPUThreadPoolExecutor
    }

    @JvmStatic
    @JvmOverloads
    fun getIOExecutor(pageTag:String = TAG):ExecutorService{
        sPageTag = pageTag
        return sIOThreadPoolExecutor
    }

    @JvmStatic
    @JvmOverloads
    fun getScheduledExecutor(pageTag:String = TAG):ScheduledThreadPoolExecutor{
        sPageTag = pageTag
        return sScheduledThreadPoolExecutor
    }

    private val sCPUThreadPoolExecutor:ThreadPoolExecutor by lazy {
        DefaultPoolExecutor()
    }

    /**
     * removeOnCancelPolicy takes a cancelled task out of the queue at once instead of holding it
     * until its delay would have elapsed.
     */
    private val sScheduledThreadPoolExecutor:ScheduledThreadPoolExecutor by lazy {
        val scheduledExecutor = ScheduledThreadPoolExecutor(CORE_POOL_SIZE, sThreadFactory, sHandler)
        scheduledExecutor.removeOnCancelPolicy = true
        scheduledExecutor
    }

    private val sIOThreadPoolExecutor:ExecutorService by lazy {
        // A cached pool makes threads on demand with no upper limit and reuses idle ones.
        Executors.newCachedThreadPool(sThreadFactory)
    }

    private var sRejectedExecutionHandler: RejectedExecutionHandler? = null
    private var sUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null

    private class DefaultPoolExecutor :
        ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory, sHandler
        ) {

        init {
            // Core threads also expire after 5 idle seconds, so an idle CPU pool holds no threads.
            allowCoreThreadTimeOut(true)
        }

        override fun afterExecute(r: Runnable?, t: Throwable?) {
            super.afterExecute(r, t)
            // t is set only for exceptions escaping a Runnable passed to execute, since submit
            // stores failures in the Future; the exception then still ends the worker thread, so
            // the factory's uncaught handler reports it as well.
            if (t == null) {
                return
            }
            if (LogUtil.isDebug()) {
                val reasons = StringBuilder()
                reasons.append("Running task appeared exception! ").append("Thread [")
                    .append(Thread.currentThread().name)
                    .append("], because [").append(t.message).append("]\n")
                    .append(LogUtil.readThrowable(t))
                LogUtil.e(TAG, reasons.toString())
            }
        }
    }

    class DefaultThreadFactory(pageTag:String? = null) : ThreadFactory {

        private val group: ThreadGroup?
        private val poolNumber: AtomicInteger = AtomicInteger(1)
        /**
         * Counts per factory instance, giving thread names such as prefix-T1, prefix-T2.
         */
        private val threadNumber: AtomicInteger = AtomicInteger(1)
        private val namePrefix: String
        private var cPageTag: String? = pageTag
        init {
            val s = System.getSecurityManager()
            // Uses the security manager's thread group if one is installed, otherwise the
            // constructing thread's group.
            group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
            // Falls back to the page tag of the most recent executor request
            namePrefix = (if (cPageTag.isNullOrEmpty()) sPageTag else cPageTag) + "-P" + poolNumber.getAndIncrement()
        }

        override fun newThread(r: Runnable): Thread {
            // A stack size of 0 means the platform default.
            val t = Thread(
                group, r, (namePrefix + "-T" + threadNumber.getAndIncrement()), 0
            )
            LogUtil.i(TAG, "Current Thread Name is ", t.name)
            // A new thread inherits daemon status and priority from whichever thread triggered its
            // creation; these lines reset both so pool threads do not depend on that caller.
            if (t.isDaemon) {
                t.isDaemon = false
            }
            if (t.priority != Thread.NORM_PRIORITY) {
                t.priority = Thread.NORM_PRIORITY
            }
            t.uncaughtExceptionHandler = object : Thread.UncaughtExceptionHandler {
                override fun uncaughtException(thread: Thread, e: Throwable) {

                    if (LogUtil.isDebug()) {
                        val reasons = StringBuilder()
                        reasons.append("Running task appeared exception! ").append("Thread [")
                            .append(thread.name).append("], because [")
                            .append(e.message).append("]\n")
                            .append(LogUtil.readThrowable(e))
                        LogUtil.e(TAG, reasons.toString())
                    }

                    // Without a handler set, the exception is only logged, and only in debug
                    // builds.
                    if (null != sUncaughtExceptionHandler) {
                        sUncaughtExceptionHandler!!.uncaughtException(thread, e)
                    }
                }
            }
            return t
        }
    }

    @JvmStatic
    fun setRejectedExecutionHandler(rejected: RejectedExecutionHandler) {
        // Replaces any earlier handler; only one is kept.
        sRejectedExecutionHandler = rejected
    }

    @JvmStatic
    fun setUncaughtExceptionHandler(uncaught: Thread.UncaughtExceptionHandler) {
        sUncaughtExceptionHandler = uncaught
    }

    /**
     * Pools and their threads are not shut down here; afterwards rejections and uncaught
     * exceptions are only logged.
     */
    fun destroy() {
        sUncaughtExceptionHandler = null
        sRejectedExecutionHandler = null
    }
}
