package com.bralevex.library.util.base

import android.os.SystemClock
import android.view.View

/**
 * 防重复点击的点击监听：间隔内的重复点击被忽略
 */
abstract class OnSingleClickListener : View.OnClickListener {

    companion object {
        /** 两次点击之间的最小间隔（毫秒） */
        private const val CLICK_INTERVAL = 500L
    }

    private var lastClickTime = 0L

    final override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= CLICK_INTERVAL) {
            lastClickTime = now
            onSingleClick(v)
        }
    }

    abstract fun onSingleClick(v: View)
}
