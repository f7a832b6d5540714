package com.bralevex.library

import android.app.Activity

/**
 * 确认弹窗
 */
class ConfirmDialogHelper {
    companion object {
        /**
         * @param title 提示内容
         * @param positive 确认按钮文字
         * @param negative 取消按钮文字
         */
        fun showConfirmDialog(
            activity: Activity?,
            title: String,
            positive: String,
            negative: String,
            onPositive: () -> Unit,
            onNegative: () -> Unit
        ) {
            if (activity == null || activity.isFinishing) {
                return
            }
            DialogManager.showSkioConfirmCancelable(activity, title, positive, negative, onPositive, onNegative)
        }
    }
}
