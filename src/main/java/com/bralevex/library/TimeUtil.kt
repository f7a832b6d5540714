package com.bralevex.library

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    /**
     * 时分，如 08:30
     */
    fun formatTime(timeMillis: Long): String {
        return SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(timeMillis))
    }
}

/**
 * 月日，如 05月20日
 */
fun formatDate(timeMillis: Long): String {
    return SimpleDateFormat("MM月dd日", Locale.CHINA).format(Date(timeMillis))
}
