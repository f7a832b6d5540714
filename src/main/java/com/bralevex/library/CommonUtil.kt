package com.bralevex.library

import android.content.Context
import android.os.SystemClock
import android.view.View
import com.bralevex.library.util.app.AppHelper
import com.dorrenor.widget.toast.ToastUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 通用工具：防重复点击、显示、提示、拨号和日期格式化
 */
object CommonUtil {

    /** 两次点击之间的最小间隔（毫秒） */
    private const val CLICK_INTERVAL = 500L

    private var lastClickTime = 0L

    private val WEEKS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    private fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }

    /**
     * 防重复点击
     */
    @JvmStatic
    fun setOnClick(view: View?, action: () -> Unit) {
        view?.setOnClickListener {
            if (!isFastClick()) {
                action()
            }
        }
    }

    @JvmStatic
    fun setClickListener(view: View?, action: () -> Unit) = setOnClick(view, action)

    @JvmStatic
    fun setClickListener(view: View?, listener: View.OnClickListener?) = setOnSingleClickListener(view, listener)

    @JvmStatic
    fun clickWithTrigger(view: View?, action: () -> Unit) = setOnClick(view, action)

    /**
     * 防重复点击，listener为null时清除点击
     */
    @JvmStatic
    fun setOnSingleClickListener(view: View?, listener: View.OnClickListener?) {
        if (listener == null) {
            view?.setOnClickListener(null)
            return
        }
        view?.setOnClickListener {
            if (!isFastClick()) {
                listener.onClick(it)
            }
        }
    }

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun showToast(context: Context?, msg: CharSequence?) {
        ToastUtil.show(context, msg)
    }

    @JvmStatic
    fun callPhone(context: Context?, phone: String?) {
        AppHelper.callPage(context, phone)
    }

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /**
     * 日期：yyyy-MM-dd
     */
    @JvmStatic
    fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)

    @JvmStatic
    fun formatDate(millis: Long): String = formatDate(Date(millis))

    /**
     * 时间：HH:mm
     */
    @JvmStatic
    fun formatTime(date: Date): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)

    @JvmStatic
    fun formatTime(millis: Long): String = formatTime(Date(millis))

    /**
     * 星期：周一
     */
    @JvmStatic
    fun formatWeek(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
