/*
 * Listener singleton that shows one fixed toast whenever launching navigation fails, ignoring the
 * exception.
 */
package com.dorrenor.ordermodule.presenter.operate

import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.NavigationLauncher

object BaiduNavErrorToast : NavigationLauncher.OnNavErrorListener {
    override fun onNavError(e: Exception?) {
        ToastNotifier.show("拉起百度导航失败")
    }
}
