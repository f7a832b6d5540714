package com.bralevex.library.util.base

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期格式化
 */
object DateUtils {

    @JvmStatic
    fun date2String(date: Date?): String {
        date ?: return ""
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
    }

    /**
     * 短日期：MM-dd HH:mm
     */
    @JvmStatic
    fun dateToShortString(date: Date?): String {
        date ?: return ""
        return SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date)
    }
}
