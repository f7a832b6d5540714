package com.bralevex.library

import com.torsavio.module.business.webview.WebViewActivity
import com.bralevex.library.util.app.ActivityLifecycleManager

/**
 * 打开消息 / 工具入口中的链接
 */
class ContentHelper private constructor() {

    companion object {
        val instance: ContentHelper by lazy { ContentHelper() }
    }

    fun process(url: String) {
        val activity = ActivityLifecycleManager.getForegroundActivity() ?: return
        WebViewActivity.startUrl(activity, url)
    }
}
