/*
 * Tracks pending acknowledgements by message id and settles each id's send callback once.
 * receivedAck reports success, while a timer for that id reports failure with NettyAckException
 * after MAX_TIME ms. Whichever path runs first removes the entry and cancels the timer, so the
 * later path finds nothing and does nothing.
 */
package com.bralevex.library.netty.protobuf.manager

import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.exception.NettyAckException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

class AckManager private constructor() {
    companion object {
        private val MAX_TIME: Long = 5000L

        val INSTANCE: AckManager by lazy { AckManager() }
    }

    /**
     * Maps an id to the caller's callback and the timer that will fail it; an entry exists only
     * while that ack is still awaited.
     */
    private val map = ConcurrentHashMap<String, Pair<NettyMsgSendCallback, TimeoutTimer>>()


    private fun checkAck(id: String, success: Boolean) {
        if (map.containsKey(id)) {
            map[id]?.first?.let { sendResult(success, it) }
            map.remove(id)?.second?.cancel()
        }
    }

    private fun sendResult(success: Boolean, msgSendCallback: NettyMsgSendCallback) {
        if (success) {
            msgSendCallback.mResultAction?.invoke(true, null)
        } else {
            msgSendCallback.mResultAction?.invoke(false, NettyAckException())
        }
    }

    private fun timeout(id: String) {
        LogUtil.i("ack timeout : $id")
        checkAck(id, false)
    }

    fun add(id: String, msgSendCallback: NettyMsgSendCallback?) {
        if (msgSendCallback != null) {
            // Adding the same id again cancels its old timer and replaces its callback, so the
            // earlier callback is never invoked.
            map[id]?.second?.cancel()
            map[id] = Pair(msgSendCallback, TimeoutTimer(id))
        }
    }

    fun receivedAck(id: String) {
        checkAck(id, true)
    }

    fun reset() {
        map.values.forEach {
            it.second.cancel()
        }
        map.clear()
    }

    /**
     * Each instance starts its own timer thread and schedules the timeout when constructed; cancel
     * stops both the task and that thread.
     */
    private inner class TimeoutTimer(id: String) : Timer("AckManager") {
        var timeoutTask: TimeoutTask = TimeoutTask(id)

        init {
            schedule(timeoutTask, MAX_TIME)
        }

        override fun cancel() {
            timeoutTask.cancel()
            super.cancel()
        }
    }

    private inner class TimeoutTask(var id: String) : TimerTask() {
        override fun run() {
            timeout(id)
        }
    }
}
