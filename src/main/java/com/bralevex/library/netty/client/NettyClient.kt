/*
 * Defines the client contract. bind passes a NettyCallback to the caller's configuration lambda so
 * the caller can register handlers on it. unBind releases the connection and isConnected reports
 * its state. The send and ack methods are open and do nothing unless a subclass overrides them.
 */
package com.bralevex.library.netty.client

import android.content.Context

import androidx.annotation.Keep

import com.bralevex.library.netty.callback.NettyCallback
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.data.NettyMsgEntity

import io.netty.util.internal.logging.InternalLoggerFactory
import io.netty.util.internal.logging.JdkLoggerFactory

@Keep
abstract class NettyClient {
    /**
     * This switches Netty's process-wide internal logging to the JDK logger, and it runs again
     * each time any subclass is constructed.
     */
    init {
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE)
    }
    abstract fun bind(context: Context, nettyCallback: (NettyCallback) -> Unit)
    abstract fun unBind(context: Context)
    abstract fun isConnected(): Boolean

    // The send methods do nothing by default; subclasses override those they support
    open fun sendMsg(
        nettyMsgEntity: NettyMsgEntity,
        nettyMsgSendCallback: ((NettyMsgSendCallback) -> Unit)? = null
    ) {

    }
    open fun sendMsg(text: String, topic:String, nettyMsgSendCallback: ((NettyMsgSendCallback) -> Unit)? = null) {

    }
    /**
     * The retry flag defaults to false.
     */
    open fun sendMsg(
        nettyMsgEntity: NettyMsgEntity,
        retry: Boolean = false,
        nettyMsgSendCallback: ((NettyMsgSendCallback) -> Unit)? = null
    ) {

    }
    open fun sendAck(
        id: String,
        nettyMsgSendCallback: ((NettyMsgSendCallback) -> Unit)? = null
    ) {

    }
}
