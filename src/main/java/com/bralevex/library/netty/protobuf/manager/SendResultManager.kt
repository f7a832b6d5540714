/*
 * Counts send failures and calls onChanged(0) on the given client once too many have built up.
 */
package com.bralevex.library.netty.protobuf.manager

import com.bralevex.library.netty.protobuf.NettyProtoBufClient

class SendResultManager private constructor() {
    companion object {
        private const val MAX_COUNTS = 5

        val INSTANCE: SendResultManager by lazy { SendResultManager() }
    }

    private var flag: Boolean = true
    private var counts: Int = 0

    private fun reconnect(nettyClient: NettyProtoBufClient?) {
        reset()
        nettyClient?.onChanged(0)
    }

    private fun reset() {
        flag = true
        counts = 0
    }

    /**
     * A first failure only clears flag, and later failures while it is clear add to counts.
     * Success sets flag again but leaves counts, so counts drops only on reconnect. From a fresh
     * state, seven failures in a row give counts 6, which exceeds MAX_COUNTS and triggers
     * reconnect.
     */
    fun result(success: Boolean, nettyClient: NettyProtoBufClient? = null) {
        when {
            success -> flag = true
            else -> {
                when {
                    flag.not() -> counts++
                    else -> flag = false
                }
                if (counts > MAX_COUNTS) {
                    reconnect(nettyClient)
                }
            }
        }
    }
}
