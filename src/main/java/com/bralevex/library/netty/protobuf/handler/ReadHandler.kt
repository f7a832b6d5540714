/*
 * Last inbound handler in the pipeline. It hands every Content message that reaches it to the
 * client's onMessageReceived. On any exception it logs the cause and calls onChanged(0) on the
 * client.
 */
package com.bralevex.library.netty.protobuf.handler

import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.proto.MessageProtoBuf
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter

class ReadHandler(private var nettyClient: NettyProtoBufClient) : ChannelInboundHandlerAdapter() {

    /**
     * Channel 离线的时候触发
     */
    override fun channelInactive(ctx: ChannelHandlerContext?) {
        super.channelInactive(ctx)
    }

    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if (msg is MessageProtoBuf.Content) {
            nettyClient.onMessageReceived(msg)
        }
    }

    override fun exceptionCaught(ctx: ChannelHandlerContext?, cause: Throwable?) {
        LogUtil.e(cause)
        nettyClient.onChanged(0)
    }
}
