/*
 * Tracks one outstanding heartbeat request. addWatch records the send time and arms a MAX_TIME ms
 * timer, and removeWatch clears both. On false, as passed by the timer, it logs the wait and calls
 * onChanged(0) on the registered client.
 */
package com.bralevex.library.netty.protobuf.manager

import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import java.util.Timer
import java.util.TimerTask

class HeartbeatManager private constructor() {
    companion object {
        private val MAX_TIME: Long = 5000L

        val INSTANCE: HeartbeatManager by lazy { HeartbeatManager() }
    }

    private var sendHeartbeatReqTime: Long = 0L

    private var timer: Timer? = null

    private var nettyProtoBufClient: NettyProtoBufClient? = null

    fun addWatch(nettyProtoBufClient: NettyProtoBufClient) {
        this.nettyProtoBufClient = nettyProtoBufClient
        sendHeartbeatReqTime = System.currentTimeMillis()
        // Re-arming replaces any earlier timer, so only the latest request can time out.
        timer?.cancel()
        timer = null
        timer = Timer("HeartbeatManager").apply { schedule(TimeoutTask(), MAX_TIME) }
    }

    /**
     * Returns true only when no request is being watched, since removeWatch and reset set the time
     * back to zero.
     */
    fun needSendHeartbeat(): Boolean {
        return sendHeartbeatReqTime == 0L
    }

    fun removeWatch(success : Boolean) {
        val mills = System.currentTimeMillis() - sendHeartbeatReqTime
        sendHeartbeatReqTime = 0
        timer?.cancel()
        timer = null
        if (!success) {
            LogUtil.i("heartbeat response not received after $mills ms")
            nettyProtoBufClient?.onChanged(0)
        }
    }

    fun reset() {
        sendHeartbeatReqTime = 0
        timer?.cancel()
        timer = null
    }

    private inner class TimeoutTask : TimerTask() {
        override fun run() {
            removeWatch(false)
        }

    }
}
