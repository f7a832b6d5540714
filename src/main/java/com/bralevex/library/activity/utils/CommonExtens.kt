package com.bralevex.library.activity.utils

import com.bralevex.library.CommonUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Long.getFriendlyDateTime(): String {

    val nowTime = CommonUtil.currentTimeMillis()

    val dayMillis = 24 * 60 * 60 * 1000
    val tomorrowMillis = Calendar.getInstance().apply {
        timeInMillis = nowTime
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis
    if (this >= tomorrowMillis - dayMillis && this < tomorrowMillis) {
        //今天
        return "今天 ${getMonthDay("HH:mm")}"
    } else if (this >= tomorrowMillis && this < tomorrowMillis + dayMillis) {
        return "明天 ${getMonthDay("HH:mm")}"
    } else {
        return getMonthDay(Date(this), "MM/dd HH:mm")
    }

}


fun getMonthDay(date: Date, pattern: String? = "MM/dd"): String {

    val simpleDataFormat = SimpleDateFormat(pattern, Locale.getDefault())

    return simpleDataFormat.format(date)
}

fun Long.getMonthDay(pattern: String): String {

    return getMonthDay(Date(this), pattern)

}
