package com.torsavio.module.basecommon.event

/**
 * 服务端消息推送
 */
data class GetuiMessageEvent(val clientId: String? = null, val data: String? = null)
