/*
 * Resends protobuf messages after a delay, keyed by messageId: add schedules a first resend five
 * seconds out, each failed resend schedules another, and the caller's callback gets the final
 * result. A shared map holds at most one pending future per messageId. The lateinit executor must
 * be assigned before add is called.
 */
package com.bralevex.library.netty.protobuf.manager

import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.proto.MessageProtoBuf
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class CacheManager private constructor() {
    companion object {
        private val MAX_TIME: Long = 5
        private val RETRY_COUNTS = 3

        lateinit var executor: ScheduledExecutorService

        val INSTANCE: CacheManager by lazy { CacheManager() }
    }

    private val map = ConcurrentHashMap<String, ScheduledFuture<*>>()

    /**
     * Success reports a null cause. On failure it retries until retryCount reaches RETRY_COUNTS,
     * so attempts 1 and 2 reschedule and attempt 3 reports the failure with its cause.
     */
    private fun reSend(message: MessageProtoBuf.Content, retryCount: Int, msgSendCallback: NettyMsgSendCallback?) {
        try {
            NettyProtoBufClient.INSTANCE.sendMsg(message, false) {
                it.onResult { success, cause ->
                    if (success) {
                        msgSendCallback?.mResultAction?.invoke(success, null)
                    } else if (retryCount < RETRY_COUNTS) {
                        retry(message, retryCount + 1, msgSendCallback)
                    } else {
                        msgSendCallback?.mResultAction?.invoke(success, cause)
                    }
                }
            }
        } catch (e: OutOfMemoryError) {

        } catch (e: Exception) {

        } finally {
            // Drops this messageId's entry once the send call returns or throws.
            map.remove(message.messageId)
        }
    }

    internal fun retry(message: MessageProtoBuf.Content, retryCount: Int, msgSendCallback: NettyMsgSendCallback?) {
        // Cancelling first keeps a single pending resend per messageId when the same message is
        // added again.
        map[message.messageId]?.cancel(true)
        val runnable = ReSendRunnable(message, retryCount, msgSendCallback)
        map[message.messageId] = executor.schedule(runnable, MAX_TIME, TimeUnit.SECONDS)
    }

    fun add(message: MessageProtoBuf.Content, msgSendCallback: NettyMsgSendCallback?) {
        retry(message, 1, msgSendCallback)
    }

    /**
     * Cancels every pending resend, and their callbacks are never invoked.
     */
    fun reset() {
        map.values.forEach {
            it.cancel(true)
        }
        map.clear()
    }

    private inner class ReSendRunnable(
            var message: MessageProtoBuf.Content,
            var retryCount: Int,
            var msgSendCallback: NettyMsgSendCallback?
    ) : Runnable {
        override fun run() {
            reSend(message, retryCount, msgSendCallback)
        }

    }
}
