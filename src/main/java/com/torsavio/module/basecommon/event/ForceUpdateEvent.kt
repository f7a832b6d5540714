package com.torsavio.module.basecommon.event

/**
 * 服务端要求强制更新，前台时检查升级
 */
class ForceUpdateEvent
