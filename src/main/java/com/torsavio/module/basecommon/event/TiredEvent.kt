package com.torsavio.module.basecommon.event

/**
 * 疲劳驾驶提醒
 */
class TiredEvent
