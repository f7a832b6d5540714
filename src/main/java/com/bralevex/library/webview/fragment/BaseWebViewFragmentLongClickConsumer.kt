package com.bralevex.library.webview.fragment

import android.view.View

/**
 * 网页长按：消费掉长按事件，不弹出系统的复制/选择菜单
 */
internal object BaseWebViewFragmentLongClickConsumer : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        return true
    }
}
