/*
 * Watches for the response to one auth request. addWatch stamps the send time and starts a
 * MAX_TIME ms timer, and removeWatch clears both. If removeWatch gets false, including from the
 * timer, it logs the elapsed time and calls onChanged(0) on the last registered client.
 */
package com.bralevex.library.netty.protobuf.manager

import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import java.util.Timer
import java.util.TimerTask

class AuthManager private constructor() {
    companion object {
        private val MAX_TIME: Long = 5000L

        val INSTANCE: AuthManager by lazy { AuthManager() }
    }

    private var sendAuthTime: Long = 0L

    private var timer: Timer? = null

    private var nettyProtoBufClient: NettyProtoBufClient? = null

    fun addWatch(nettyProtoBufClient: NettyProtoBufClient) {
        this.nettyProtoBufClient = nettyProtoBufClient
        // Stays non-zero while a response is outstanding, which is what checkWatch reports; zero
        // means idle.
        sendAuthTime = System.currentTimeMillis()
        timer?.cancel()
        timer = null
        timer = Timer("AuthManager").apply { schedule(TimeoutTask(), MAX_TIME) }
    }

    fun checkWatch(): Boolean {
        return sendAuthTime != 0L
    }

    fun removeWatch(success : Boolean) {
        val mills = System.currentTimeMillis() - sendAuthTime
        sendAuthTime = 0
        timer?.cancel()
        timer = null
        if (!success) {
            LogUtil.i("auth response not received after $mills ms")
            nettyProtoBufClient?.onChanged(0)
        }
    }

    fun reset() {
        // Unlike removeWatch, this clears the watch without notifying the client.
        sendAuthTime = 0
        timer?.cancel()
        timer = null
    }

    private inner class TimeoutTask : TimerTask() {
        override fun run() {
            removeWatch(false)
        }

    }
}
