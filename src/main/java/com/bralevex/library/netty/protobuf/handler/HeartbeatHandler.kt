package com.bralevex.library.netty.protobuf.handler

import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.proto.MessageProtoBuf
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import com.bralevex.library.netty.protobuf.manager.HeartbeatManager
import com.bralevex.library.netty.protobuf.request.MessageProtoBufBuilder
import com.bralevex.library.netty.protobuf.util.MessageProtoBufContent
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent

class HeartbeatHandler(private var nettyClient: NettyProtoBufClient) : ChannelInboundHandlerAdapter() {

    /**
     * 读/写空闲时发送心跳，心跳应答超时由 HeartbeatManager 触发重连
     */
    override fun userEventTriggered(ctx: ChannelHandlerContext?, evt: Any?) {
        if (evt is IdleStateEvent) {
            when (evt.state()) {
                IdleState.READER_IDLE, IdleState.WRITER_IDLE -> nettyClient.sendIdle()
                else -> {}
            }
        } else {
            super.userEventTriggered(ctx, evt)
        }
    }

    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if (msg is MessageProtoBuf.Content) {
            // type -3 marks a heartbeat response
            if (msg.type == MessageProtoBufBuilder.TYPE_HEARTBEAT) {
                LogUtil.i("Received heartbeat msg:${MessageProtoBufContent.getString(msg)}")
                HeartbeatManager.INSTANCE.removeWatch(true)
            } else {
                ctx?.fireChannelRead(msg)
            }
        }
    }
}
