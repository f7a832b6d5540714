package com.bralevex.library.safetyguard.api;

/**
 * 参数回调：由使用安全卫士的页面提供业务参数
 */
public interface ParametersCallback {
}
