package com.bralevex.library.baselibrary.base

import androidx.appcompat.app.AppCompatActivity
import com.dorrenor.widget.dialog.loading.SkioAlertDialog

/**
 * 所有页面的基类
 * 提供网络异常弹窗的显示和隐藏
 */
open class SkioActivity : AppCompatActivity() {

    private var networkErrorDialog: SkioAlertDialog? = null

    /**
     * 显示网络异常弹窗
     */
    fun showNetworkErrorDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        if (networkErrorDialog?.isShowing == true) {
            return
        }
        networkErrorDialog = SkioAlertDialog.Builder(this)
            .message("网络连接异常，请检查网络连接")
            .positiveText("我知道了")
            .singleButton()
            .show()
    }

    /**
     * 隐藏网络异常弹窗
     */
    fun dismissNetworkDialog() {
        try {
            networkErrorDialog?.dismiss()
        } catch (e: Exception) {
            // 页面已销毁时忽略
        }
        networkErrorDialog = null
    }

    override fun onDestroy() {
        dismissNetworkDialog()
        super.onDestroy()
    }
}
