package com.bralevex.library.baselibrary.event

/**
 * 通知首页进入接单页面（如健康上报完成后）
 */
class NoticeDriveEvent
