/*
 * Logs the outcome of sending an auth message: as a function over a send callback, it registers a
 * result handler that logs the message content on success or the cause on failure.
 */
package com.bralevex.library.netty.protobuf

import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.proto.MessageProtoBuf
import com.bralevex.library.netty.protobuf.util.MessageProtoBufContent

internal class NettyProtoBufClientSendAuthResultLog(
    private val msg: MessageProtoBuf.Content
) : Function1<NettyMsgSendCallback, Unit> {
    override fun invoke(callback: NettyMsgSendCallback) {
        callback.onResult { isSuccess, cause ->
            if (isSuccess) {
                LogUtil.i("sendAuth success : " + MessageProtoBufContent.getString(msg))
            } else {
                // On failure only the cause is logged, not the message content.
                LogUtil.i("sendAuth fail : ", cause)
            }
        }
    }
}
