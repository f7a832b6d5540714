package com.bralevex.library.netty.exception

/**
 * 消息发出后在规定时间内没有收到服务端的 ack
 */
class NettyAckException : Exception("ack timeout")
