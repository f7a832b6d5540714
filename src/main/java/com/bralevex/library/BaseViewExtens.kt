package com.bralevex.library

import android.content.Context
import android.view.View
import com.dorrenor.widget.toast.ToastUtil

/**
 * 点击和提示的扩展（多个模块共用）
 */

/**
 * 防重复点击
 */
fun View.onClick(action: () -> Unit) = click(action)

/**
 * 防重复点击
 */
fun View.setOnClick(action: () -> Unit) = click(action)

/**
 * 提示
 */
fun Context.showToast(msg: CharSequence?) {
    ToastUtil.show(this, msg)
}

/**
 * 提示
 */
@JvmName("showToastOf")
fun showToast(context: Context?, msg: CharSequence?) {
    ToastUtil.show(context, msg)
}
