/*
 * Formats values for display: metre amounts become kilometre BigDecimals or text labelled in
 * metres or kilometres, and second counts become mm:ss or hh:mm:ss clock strings. The display
 * helper delegates to the BigDecimal kilometre overload, and the clock formatter pads its parts
 * through unitFormat.
 */
package com.bralevex.library.util.base

import java.math.BigDecimal

object ConvertUtil {
    /**
     * Only 0 to 9 get a leading zero; negative values pass through unpadded.
     */
    private fun unitFormat(i: Int): String {
        return (if (i in 0..9) "0" else "") + i
    }

    /**
     * Rounds up to two decimals, e.g. "1234" gives 1.234 and then 1.24; null gives 0, and a
     * non-numeric string makes the BigDecimal constructor throw NumberFormatException.
     */
    fun convertMeter2Km(meter: String?): BigDecimal {
        return meter?.let {
            BigDecimal(meter).divide(BigDecimal(1000)).setScale(2, BigDecimal.ROUND_UP)
        } ?: BigDecimal("0")
    }

    fun convertMeter2String(meter: BigDecimal?): String {
        return meter?.let {
            // Below 500 the metres are truncated to an integer (499.9 shows 499); otherwise the
            // BigDecimal overload supplies one decimal, e.g. 1250 shows 1.3.
            if (meter < BigDecimal(500)) {
                meter.toInt().toString() + "米"
            } else {
                convertMeter2Km(meter).toString() + "公里"
            }
        } ?: ""
    }

    fun convertMeter2Km(meter: BigDecimal?): BigDecimal {
        return meter?.let {
            // HALF_UP at one decimal: 1250 m is 1.25 km and rounds to 1.3; null gives zero.
            meter.divide(BigDecimal(1000)).setScale(1, BigDecimal.ROUND_HALF_UP)
        } ?: BigDecimal.ZERO
    }

    fun secToTime(time: Int): String {
        var timeStr: String
        var hour = 0
        var minute = 0
        var second: Int
        // Zero or negative seconds print as "00:00".
        if (time <= 0) {
            return "00:00"
        } else {
            minute = time / 60
            when {
                time < 10 -> {
                    timeStr = "00:0$time"
                }
                time < 60 -> {
                    timeStr = "00:$time"
                }
                else -> {
                    // Under an hour prints mm:ss, e.g. 125 gives 2 minutes and 5 seconds, "02:05".
                    if (minute < 60) {
                        second = time % 60
                        timeStr = unitFormat(minute) + ":" + unitFormat(second)
                    } else {
                        // Example: 3725 gives 62 minutes, so hour 1, minute 2, second 3725 - 3600
                        // - 120 = 5, printed "01:02:05"; 100 hours or more (360000 s and up)
                        // prints "99:59:59".
                        hour = minute / 60
                        if (hour > 99) return "99:59:59"
                        minute %= 60
                        second = time - hour * 3600 - minute * 60
                        timeStr =
                            unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
                    }
                }
            }
            return timeStr
        }
    }

}
