package com.torsavio.module.basecommon.event;

/**
 * 无数据的事件类型
 */
public final class EventPlaceholderThree {
}
