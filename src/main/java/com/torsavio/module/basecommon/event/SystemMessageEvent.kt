package com.torsavio.module.basecommon.event

/**
 * 收到系统消息，刷新消息列表
 */
class SystemMessageEvent
