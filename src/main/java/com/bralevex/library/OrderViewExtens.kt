package com.bralevex.library

import android.content.Context
import android.view.View
import com.dorrenor.widget.toast.ToastNotifier

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * 提示信息
 */
fun Context.showMessage(message: String?) {
    ToastNotifier.show(message ?: "")
}
