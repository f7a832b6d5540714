/*
 * Formats epoch-millisecond timestamps as short labels, using day words for today and tomorrow and
 * month/day otherwise.
 */
package com.bralevex.library.activity.utils

import com.torsavio.module.basecommon.extens.todayStartTimeMillis

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.getFriendlyDateTime(): String {

    val todayMillis = todayStartTimeMillis

    // 86,400,000 ms, which fits in an Int.
    val dayMillis = 24 * 60 * 60 * 1000
    val tomorrowMillis = todayMillis + dayMillis
    if (this >= todayMillis && this < tomorrowMillis) {
        //今天
        return "今天 ${getMonthDay("HH:mm")}"
    } else if (this >= tomorrowMillis && this < tomorrowMillis + dayMillis) {
        return "明天 ${getMonthDay("HH:mm")}"
    } else {
        // Any time before today, or two or more days ahead, gets the month/day form.
        return getMonthDay(Date(this), "MM/dd HH:mm")
    }

}


fun getMonthDay(date: Date, pattern: String? = "MM/dd"): String {

    val simpleDataFormat = SimpleDateFormat(pattern, Locale.getDefault())

    return simpleDataFormat.format(date)
}

/**
 * Delegates to the Date overload, so it uses the default locale.
 */
fun Long.getMonthDay(pattern: String): String {

    return getMonthDay(Date(this), pattern)

}
