package com.bralevex.library.tts.config

/**
 * 播报场景
 */
enum class Scene {
    /**
     * 应用内提示（接单、订单状态等）
     */
    Application,

    /**
     * 导航播报
     */
    Navigation,

    /**
     * 推送消息播报
     */
    Push
}
