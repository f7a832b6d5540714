package com.dorrenor.widget.toast

import android.content.Context

/** 在 Activity 等 Context 里直接 toast("...") */
fun Context.toast(msg: CharSequence?) {
    ToastUtil.show(this, msg)
}

/** 出错提示 */
fun Context.toastError(msg: CharSequence?) {
    ToastUtil.showErrorToast(this, msg)
}
