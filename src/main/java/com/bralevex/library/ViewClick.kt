package com.bralevex.library

import android.os.SystemClock
import android.view.View

/**
 * 两次点击之间的最小间隔（毫秒），间隔内的重复点击被忽略
 */
private const val CLICK_INTERVAL = 500L

private var lastClickTime = 0L

private fun View.singleClick(action: () -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= CLICK_INTERVAL) {
            lastClickTime = now
            action()
        }
    }
}

/**
 * 防重复点击
 */
fun View.click(action: () -> Unit) = singleClick(action)

/**
 * 防重复点击
 */
fun View.setClickListener(action: () -> Unit) = singleClick(action)

/**
 * 防重复点击
 */
fun View.setSingleClickListener(action: () -> Unit) = singleClick(action)
