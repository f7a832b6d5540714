package com.dorrenor.widget.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import com.bralevex.library.baselibrary.base.BaseApplication

/**
 * 全局 Toast：不需要传 Context，用 Application 的 Context，任意线程都可调用（切到主线程显示）。
 * duration 为秒数，超过 2 秒用 LENGTH_LONG。
 */
object ToastNotifier {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    @JvmOverloads
    fun show(msg: CharSequence?, duration: Int = 2) {
        showToast(BaseApplication.appContext, msg, duration, false)
    }

    @JvmStatic
    fun showWithDuration(msg: CharSequence?, duration: Int) {
        show(msg, duration)
    }

    /** 屏幕中间显示 */
    @JvmStatic
    fun showToastCenter(msg: CharSequence?) {
        showToast(BaseApplication.appContext, msg, 2, true)
    }

    internal fun showToast(context: Context?, msg: CharSequence?, duration: Int, center: Boolean) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return
        }
        val appContext = context.applicationContext ?: context
        val task = Runnable {
            val toast = Toast.makeText(appContext, msg, if (duration > 2) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0)
            }
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            mainHandler.post(task)
        }
    }
}
