package com.bralevex.library.netty.protobuf.request

import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.netty.proto.MessageProtoBuf
import java.util.UUID

/**
 * 构建长连接上发送的 protobuf 消息
 */
object MessageProtoBufBuilder {

    //ack 消息，body 为被确认消息的 id
    const val TYPE_ACK = -1

    //鉴权消息，应答 body 为 "1" 表示成功
    const val TYPE_AUTH = -2

    //心跳消息（请求与应答）
    const val TYPE_HEARTBEAT = -3

    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")

    private fun create(type: Int, body: String, confirm: Boolean = false): MessageProtoBuf.Content {
        return MessageProtoBuf.Content.newBuilder()
            .setMessageId(newId())
            .setType(type)
            .setBody(body)
            .setTimestamp(System.currentTimeMillis())
            .setConfirm(confirm)
            .build()
    }

    //业务消息
    fun createMessage(nettyMsgEntity: NettyMsgEntity): MessageProtoBuf.Content {
        return MessageProtoBuf.Content.newBuilder()
            .setMessageId(nettyMsgEntity.id)
            .setType(nettyMsgEntity.type)
            .setBody(nettyMsgEntity.body ?: "")
            .setTimestamp(nettyMsgEntity.time)
            .setConfirm(nettyMsgEntity.confirm)
            .build()
    }

    //确认收到消息
    fun createAckMessage(id: String): MessageProtoBuf.Content = create(TYPE_ACK, id)

    //鉴权
    fun createAuthMessage(authContent: String): MessageProtoBuf.Content = create(TYPE_AUTH, authContent)

    //心跳请求
    fun createHeartReqMessage(): MessageProtoBuf.Content = create(TYPE_HEARTBEAT, "")
}
