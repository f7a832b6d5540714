/*
 * Inbound Netty handler that consumes ack messages by passing their body to
 * AckManager.receivedAck. Every other Content message is forwarded to the next handler.
 */
package com.bralevex.library.netty.protobuf.handler

import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.proto.MessageProtoBuf
import com.bralevex.library.netty.protobuf.manager.AckManager
import com.bralevex.library.netty.protobuf.util.MessageProtoBufContent
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter

class AckHandler : ChannelInboundHandlerAdapter() {

    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if (msg is MessageProtoBuf.Content) {

            // type -1 marks an ack message
            if (msg.type == -1) {
                LogUtil.i("Received ack msg:${MessageProtoBufContent.getString(msg)}")
                AckManager.INSTANCE.receivedAck(msg.body)
            } else {
                // Non-ack messages continue down the pipeline towards ReadHandler.
                ctx?.fireChannelRead(msg)
            }
        }
    }
}
