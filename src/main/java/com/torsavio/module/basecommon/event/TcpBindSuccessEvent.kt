package com.torsavio.module.basecommon.event

/**
 * TCP 长连接绑定成功
 */
class TcpBindSuccessEvent
