package com.dorrenor.widget.toast

import android.content.Context
import com.bralevex.library.baselibrary.base.BaseApplication

/**
 * Toast 工具：可传 Context，不传时用 Application 的 Context。duration 为秒数。
 */
object ToastUtil {

    @JvmStatic
    @JvmOverloads
    fun show(msg: CharSequence?, duration: Int = 2) {
        ToastNotifier.showToast(BaseApplication.appContext, msg, duration, false)
    }

    @JvmStatic
    fun show(context: Context?, msg: CharSequence?) {
        ToastNotifier.showToast(context, msg, 2, false)
    }

    @JvmStatic
    fun showToast(msg: CharSequence?) {
        show(msg)
    }

    @JvmStatic
    fun showToast(context: Context?, msg: CharSequence?) {
        show(context, msg)
    }

    @JvmStatic
    fun showMessage(msg: CharSequence?) {
        show(msg)
    }

    /** 出错提示，显示时间长一些 */
    @JvmStatic
    fun showErrorToast(context: Context?, msg: CharSequence?) {
        ToastNotifier.showToast(context, msg, 3, false)
    }
}
