/*
 * Sends one protobuf Content message on the client's current channel and routes the outcome. An
 * optional configurator fills a new NettyMsgSendCallback. Messages that need confirmation register
 * that callback with AckManager, while other messages report success as soon as the write
 * completes. A failure is either cached with its callback for a retry or reported to the callback
 * and to SendResultManager.
 */
package com.bralevex.library.netty.protobuf

import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.proto.MessageProtoBuf
import com.bralevex.library.netty.protobuf.manager.AckManager
import com.bralevex.library.netty.protobuf.manager.CacheManager
import com.bralevex.library.netty.protobuf.manager.SendResultManager
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener

internal class NettyProtoBufClientSendMsgClosure(
    private val client: NettyProtoBufClient,
    private val nettyMsgSendCallback: ((m: NettyMsgSendCallback) -> Unit)?,
    private val message: MessageProtoBuf.Content,
    private val retry: Boolean
) : Runnable {
    override fun run() {
        var callback: NettyMsgSendCallback? = null
        nettyMsgSendCallback?.let {
            callback = NettyMsgSendCallback()
            it(callback!!)
        }

        // Registering before the write means an ack that arrives right after the flush already
        // finds its callback.
        if (message.confirm) {
            AckManager.INSTANCE.add(message.messageId, callback)
        }

        client.mChannel
            ?.writeAndFlush(message)
            ?.addListener(object : ChannelFutureListener {
                override fun operationComplete(future: ChannelFuture) {
                    if (future.isSuccess) {
                        // Confirmed messages count as delivered only once they are acked, so the
                        // callback is not told anything here.
                        if (!message.confirm) {
                            callback?.mResultAction?.invoke(true, null)
                        }

                        SendResultManager.INSTANCE.result(true)
                    } else {
                        if (retry) {
                            CacheManager.INSTANCE.add(message, callback)
                        } else {
                            callback?.mResultAction?.invoke(false, future.cause())
                            SendResultManager.INSTANCE.result(false, client)
                        }
                    }
                }
            })
            ?: run {
                // Reached when the client has no channel. The cases split as for a failed write,
                // but there is no cause to pass on.
                if (retry) {
                    CacheManager.INSTANCE.add(message, callback)
                } else {
                    callback?.mResultAction?.invoke(false, null)
                    SendResultManager.INSTANCE.result(false, client)
                }
            }
    }
}
