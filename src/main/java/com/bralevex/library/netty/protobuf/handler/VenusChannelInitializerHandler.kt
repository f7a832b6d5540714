/*
 * Builds the pipeline of each new channel. Inbound bytes are split on varint32 length prefixes and
 * parsed into MessageProtoBuf.Content. They then pass through AuthHandler, HeartbeatHandler,
 * AckHandler and ReadHandler in that order. Outbound messages run from the tail back, so
 * ProtobufEncoder serializes them first and the prepender then adds the length.
 */
package com.bralevex.library.netty.protobuf.handler

import com.bralevex.library.netty.proto.MessageProtoBuf
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import io.netty.handler.codec.protobuf.ProtobufDecoder
import io.netty.handler.codec.protobuf.ProtobufEncoder
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender
import io.netty.handler.timeout.IdleStateHandler

class VenusChannelInitializerHandler(private var nettyClient: NettyProtoBufClient, private var heartbeatInterval: Int) :
    ChannelInitializer<Channel>() {

    override fun initChannel(ch: Channel?) {
        ch?.pipeline()?.let {
            it.addLast(ProtobufVarint32FrameDecoder())

            it.addLast(ProtobufVarint32LengthFieldPrepender())

            it.addLast(ProtobufEncoder())
            it.addLast(ProtobufDecoder(MessageProtoBuf.Content.getDefaultInstance()))

            // The times are in seconds: reader idle after three heartbeat intervals, writer idle
            // after one, and all-idle disabled. For example, an interval of 10 gives 30 s and 10
            // s.
            it.addLast(IdleStateHandler(heartbeatInterval*3, heartbeatInterval, 0))

            // Each handler is registered under its simple class name, so it can be looked up or
            // removed by that name.
            it.addLast(AuthHandler::class.java.simpleName, AuthHandler(nettyClient))
            it.addLast(HeartbeatHandler::class.java.simpleName, HeartbeatHandler(nettyClient))
            it.addLast(AckHandler::class.java.simpleName, AckHandler())
            it.addLast(ReadHandler::class.java.simpleName, ReadHandler(nettyClient))
        }
    }
}
