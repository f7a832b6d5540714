package com.torsavio.module.basecommon.tcp

/**
 * 缓存在数据库里的 TCP 消息（NettyMsgEntity 的 json 形式）
 */
class TcpMsgJson(
    var id: String? = null,
    var confirm: Boolean = false,
    var type: Int = 0,
    var body: String? = null,
    var time: Long = 0
)
