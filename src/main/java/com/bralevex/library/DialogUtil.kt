package com.bralevex.library

import android.app.Activity

/**
 * 弹窗工具：单按钮的提示弹窗
 */
object DialogUtil {

    /**
     * 显示只有一个按钮的提示弹窗，点击按钮后执行 posAction
     */
    @JvmStatic
    fun showMessageDialog(ctx: Activity, msg: String, posTxt: String, posAction: () -> Unit) {
        DialogManager.showAlertMessage(ctx, msg, posTxt, posAction)
    }
}
