/*
 * Reports the threads of the whole process by climbing from the current thread's group to the root
 * thread group and enumerating every thread under it. getActualThreads returns a text listing with
 * the count and each thread name, getActualThreadsCounts returns just that count, and
 * getActiveThreadCounts returns an estimate for the current thread's group only. All three are
 * synchronized on this object, and the two walking methods turn any Throwable into a logged error
 * and a fallback value.
 */
package com.bralevex.library.baselibrary.utils

import com.bralevex.library.log.LogUtil

object ThreadUtil {

    @Synchronized
    fun getActualThreads(): String {
        return try {
            val sb = StringBuilder()
            var threadGroup = Thread.currentThread().threadGroup
            var topGroup: ThreadGroup? = null
            // 找到最顶层的线程组
            while (threadGroup != null) {
                topGroup = threadGroup
                threadGroup = threadGroup.parent
            }
            if (topGroup == null) {
                "topGroup == null"
            } else {
                // activeCount is only an estimate, and enumerate drops threads that do not fit, so
                // the array gets twice the room: 40 active threads give 80 slots.
                val slackSize = topGroup.activeCount() * 2
                val list = arrayOfNulls<Thread>(slackSize)
                // enumerate returns how many slots it filled, so only the first threadCount
                // entries are read below.
                val threadCount = topGroup.enumerate(list)
                sb.append("thread count: ").append(threadCount).append("\n\n")
                for (i in 0 until threadCount) {
                    list[i]?.let {
                        sb.append(it.name).append("\n\n")
                    }
                }
                sb.toString()
            }
        }catch (th:Throwable){
            LogUtil.e(th)
            "getActualThreads cause Throwable $th"
        }
    }

    @Synchronized
    fun getActiveThreadCounts():Int{
        // This counts only the current thread's group and its subgroups, not necessarily the root
        // group walked by the other methods.
        return Thread.activeCount()
    }

    @Synchronized
    fun getActualThreadsCounts():Int{

        return try {
            var threadGroup = Thread.currentThread().threadGroup
            var topGroup: ThreadGroup? = null
            // 找到最顶层的线程组
            while (threadGroup != null) {
                topGroup = threadGroup
                threadGroup = threadGroup.parent
            }
            if (topGroup == null) {
                0
            } else {
                val slackSize = topGroup.activeCount() * 2
                val list = arrayOfNulls<Thread>(slackSize)
                // The count returned by enumerate is the result, and the array contents are
                // discarded.
                topGroup.enumerate(list)
            }
        }catch (th:Throwable){
            LogUtil.e(th)
            0
        }
    }
}
