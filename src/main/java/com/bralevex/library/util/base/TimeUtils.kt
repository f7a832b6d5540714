package com.bralevex.library.util.base

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间工具
 */
object TimeUtils {

    private const val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss"

    @JvmStatic
    fun getNowDate(): Date = Date()

    @JvmStatic
    fun date2Millis(date: Date): Long = date.time

    @JvmStatic
    @JvmOverloads
    fun date2String(date: Date?, format: DateFormat = SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault())): String {
        date ?: return ""
        return format.format(date)
    }

    @JvmStatic
    fun millis2String(millis: Long, format: DateFormat): String = format.format(Date(millis))

    @JvmStatic
    fun millis2String(millis: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }

    /**
     * 获取日期的某个字段，如Calendar.YEAR、Calendar.MONTH
     */
    @JvmStatic
    fun getValueByCalendarField(date: Date?, field: Int): Int {
        date ?: return -1
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(field)
    }

    /**
     * 是否为今天
     */
    @JvmStatic
    fun isToday(millis: Long): Boolean {
        val now = Calendar.getInstance()
        val target = Calendar.getInstance()
        target.timeInMillis = millis
        return now.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)
    }
}
