/*
 * Inbound handler that intercepts auth responses and forwards every other Content message down the
 * pipeline. A response is acted on only while AuthManager reports an active watch. The watch is
 * removed first, and the client then receives true when the body is exactly "1" and false
 * otherwise.
 */
package com.bralevex.library.netty.protobuf.handler

import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.proto.MessageProtoBuf
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import com.bralevex.library.netty.protobuf.manager.AuthManager
import com.bralevex.library.netty.protobuf.util.MessageProtoBufContent
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter

class AuthHandler(private var nettyClient: NettyProtoBufClient) : ChannelInboundHandlerAdapter() {

    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
        if (msg is MessageProtoBuf.Content) {
            // type -2 marks an auth response
            if (msg.type == -2) {
                LogUtil.i("Received auth msg:${MessageProtoBufContent.getString(msg)}")
                // Without an active watch, the response is consumed and not reported.
                if (AuthManager.INSTANCE.checkWatch()) {
                    AuthManager.INSTANCE.removeWatch(true)
                    nettyClient.authResult(msg.body == "1")
                }
            } else {
                ctx?.fireChannelRead(msg)
            }
        }
    }
}
