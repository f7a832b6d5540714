package com.bralevex.library.netty.protobuf.util

import com.bralevex.library.netty.proto.MessageProtoBuf

/**
 * protobuf 消息的日志输出
 */
object MessageProtoBufContent {
    fun getString(msg: MessageProtoBuf.Content): String {
        return "Content(messageId='${msg.messageId}', type=${msg.type}, body='${msg.body}', timestamp=${msg.timestamp}, confirm=${msg.confirm})"
    }
}
