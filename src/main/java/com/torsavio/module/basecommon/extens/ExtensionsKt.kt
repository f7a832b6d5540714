/*
 * Extension and top-level helpers for dates, money, distances, digits, null handling, locations,
 * battery level and resources. The date helpers copy the receiver into a Calendar in the default
 * time zone and clamp fields to their actual bounds. formatDisplayTime chooses one of three shared
 * formatters using todayStartTimeMillis and isSameYear. The two formatDistance overloads chain
 * into toKilometers. The application-context helpers read BaseApplication.appContext, so that
 * context must be set before they are called.
 */
package com.torsavio.module.basecommon.extens

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.BatteryManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.torsavio.library.map.entity.GeoPoint
import com.bralevex.library.CommonUtil
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.location.common.entity.VenusLocation
import java.math.BigDecimal
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 当天最大时间
 */
fun Date.getMaxTimeInDay(): Date {
    // Setting AM_PM and the 12-hour HOUR to their maxima (PM, 11) gives 23:59:59.999 on the same
    // date.
    val cal = Calendar.getInstance()
    cal.time = this
    cal[Calendar.AM_PM] = cal.getActualMaximum(Calendar.AM_PM)
    cal[Calendar.HOUR] = cal.getActualMaximum(Calendar.HOUR)
    cal[Calendar.MINUTE] = cal.getActualMaximum(Calendar.MINUTE)
    cal[Calendar.SECOND] = cal.getActualMaximum(Calendar.SECOND)
    cal[Calendar.MILLISECOND] = cal.getActualMaximum(Calendar.MILLISECOND)
    return cal.time
}

/**
 * 当天最小时间
 */
fun Date.getMinTimeInDay(): Date {
    // Minimum AM_PM and HOUR give 00:00:00.000 on the receiver's date.
    val cal = Calendar.getInstance()
    cal.time = this
    cal[Calendar.AM_PM] = cal.getActualMinimum(Calendar.AM_PM)
    cal[Calendar.HOUR] = cal.getActualMinimum(Calendar.HOUR)
    cal[Calendar.MINUTE] = cal.getActualMinimum(Calendar.MINUTE)
    cal[Calendar.SECOND] = cal.getActualMinimum(Calendar.SECOND)
    cal[Calendar.MILLISECOND] = cal.getActualMinimum(Calendar.MILLISECOND)
    return cal.time
}

fun Activity.callSupportPhone(){
    // The number comes from the cached common config at call time.
    CommonUtil.callPhone(this, CommonCacheModel.instance.commonConfig.supportPhone)
}

/**
 * 当月最小时间
 */
fun Date.getMinDateMonth(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    // Day 1 at 00:00:00.000 of the receiver's month.
    cal[Calendar.DAY_OF_MONTH] = cal.getActualMinimum(Calendar.DAY_OF_MONTH)
    cal[Calendar.AM_PM] = cal.getActualMinimum(Calendar.AM_PM)
    cal[Calendar.HOUR] = cal.getActualMinimum(Calendar.HOUR)
    cal[Calendar.MINUTE] = cal.getActualMinimum(Calendar.MINUTE)
    cal[Calendar.SECOND] = cal.getActualMinimum(Calendar.SECOND)
    cal[Calendar.MILLISECOND] = cal.getActualMinimum(Calendar.MILLISECOND)
    return cal.time
}

/**
 * 当月最大时间
 */
fun Date.getMaxDateMonth(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    // Uses the month's real length, so February 2024 gives the 29th at 23:59:59.999.
    cal[Calendar.DAY_OF_MONTH] = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    cal[Calendar.AM_PM] = cal.getActualMaximum(Calendar.AM_PM)
    cal[Calendar.HOUR] = cal.getActualMaximum(Calendar.HOUR)
    cal[Calendar.MINUTE] = cal.getActualMaximum(Calendar.MINUTE)
    cal[Calendar.SECOND] = cal.getActualMaximum(Calendar.SECOND)
    cal[Calendar.MILLISECOND] = cal.getActualMaximum(Calendar.MILLISECOND)
    return cal.time
}

//07/12 08:00
private val monthDayTimeFormat: DateFormat = SimpleDateFormat("MM/dd HH:mm")
//12:00
private val hourMinuteFormat: DateFormat = SimpleDateFormat("HH:mm")
//2020/07/12 08:00
private val yearMinuteFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")

/**
 * Compares the current year with the timestamp's year, both in the default time zone.
 */
fun isSameYear(timeStamp: Long): Boolean {
    val calendar = Calendar.getInstance()
    val year = calendar.get(Calendar.YEAR)
    calendar.timeInMillis = timeStamp
    return year == calendar.get(Calendar.YEAR)
}

/**
 * Recomputed on each read, so it follows the date changing at midnight.
 */
val todayStartTimeMillis: Long
    get() {
        val calender = Calendar.getInstance()
        calender.set(Calendar.HOUR_OF_DAY, 0)
        calender.set(Calendar.SECOND, 0)
        calender.set(Calendar.MINUTE, 0)
        calender.set(Calendar.MILLISECOND, 0)
        return calender.timeInMillis
    }

/**
 * 日期显示规则
 */
fun formatDisplayTime(timeStamp: Long): String {
    // Any timestamp at or after today's midnight, including a future one, shows only hours and
    // minutes. Earlier times this year add month/day, and older ones add the year.
    return if (timeStamp >= todayStartTimeMillis) {
        //今天消息
        hourMinuteFormat.format(Date(timeStamp))
    } else {
        if (isSameYear(timeStamp)) {
            monthDayTimeFormat.format(Date(timeStamp))
        } else {
            yearMinuteFormat.format(Date(timeStamp))
        }
    }
}

fun formatMonthDayTime(timeStamp: Long): String {
    // Builds a new formatter per call with the same pattern as monthDayTimeFormat.
    return SimpleDateFormat("MM/dd HH:mm").format(Date(timeStamp))
}

fun BigDecimal.format2Money(showUnit: Boolean = false): String {
    // DecimalFormat rounds half-even, so 2.345 becomes "2.34" and 3.5 becomes "3.50" (or "3.50元"
    // with showUnit).
    val df = if (showUnit) DecimalFormat("0.00元") else DecimalFormat("0.00")//默认两位小数
    return df.format(this)
}

fun BigDecimal?.toKilometers(): BigDecimal {
    // Dividing by 1000 always terminates, so divide never throws. 1250 gives 1.25, then half-up
    // rounding gives 1.3. Null gives zero.
    return this?.divide(BigDecimal(1000))?.setScale(1, BigDecimal.ROUND_HALF_UP) ?: BigDecimal.ZERO
}

fun String?.formatDistance(): String {
    // Null gives an empty string. A blank or non-numeric string makes toBigDecimal throw
    // NumberFormatException.
    return this?.toBigDecimal()?.formatDistance() ?: ""
}

/**
 * 距离格式化
 */
fun BigDecimal?.formatDistance(): String {
    if (this == null) return ""
    // Values below 500 are truncated to whole metres (499.9 gives "499米"). From 500 up, 1250 gives
    // "1.3公里".
    return if (this < BigDecimal(500))
        //小于500米，显示xx米
        "${this.toInt()}米"
    else
        "${this.toKilometers()}公里"
}

fun String.digital2Chinese(): String {
    val builder = StringBuilder()
    // Maps each digit on its own, without place values, so "2020" becomes "二零二零". Any other
    // character is copied unchanged.
    for (i in 0 until this.length) {
        val curStr = this.substring(i, i + 1)
        builder.append(
            when (curStr) {
                "0" -> "零"
                "1" -> "一"
                "2" -> "二"
                "3" -> "三"
                "4" -> "四"
                "5" -> "五"
                "6" -> "六"
                "7" -> "七"
                "8" -> "八"
                "9" -> "九"
                else -> curStr
            }
        )
    }
    return builder.toString()
}


fun Float.dp2px(): Int {
    val scale = Resources.getSystem().displayMetrics.density
    // Adding 0.5 before truncation rounds positive results, so 10f at density 2.75 gives 28.
    return (this * scale + 0.5f).toInt()
}

/**
 * elseFunction is noinline because a nullable lambda parameter cannot be inlined.
 */
inline fun <A> A?.ifNotNull(nonNullFunction: (A) -> Unit, noinline elseFunction: (() -> Unit)?) {
    if (this != null) {
        nonNullFunction.invoke(this)
    } else {
        elseFunction?.invoke()
    }
}


/**
 * The else branch runs if either value is null.
 */
inline fun <A, B> A?.ifBothNotNullElse(secondArg: B?, nonNullFunction: (A, B) -> Unit, noinline elseFunction: (() -> Unit)?) {
    if (this != null && secondArg != null) {
        nonNullFunction.invoke(this, secondArg)
    } else {
        elseFunction?.invoke()
    }
}


inline fun <A, B> A?.ifBothNotNull(secondArg: B?, nonNullFunction: (A, B) -> Unit) {
    // Passing null as elseFunction means nothing runs when either value is null.
    return ifBothNotNullElse(secondArg, nonNullFunction, null)
}

fun String?.nullToEmpty(): String {
    return if (this == null) {
        ""
    } else this
}

/**
 * 坐标转字符串 经度,纬度
 */
fun GeoPoint.toNumberString(): String {
    // Longitude comes first, the reverse of the argument order in toLatLon.
    return "${this.longitude},${this.latitude}"
}

/**
 * 地址转LatLng
 */
fun VenusLocation.toLatLon(): GeoPoint {
    return GeoPoint(this.latitude, this.longitude)
}

/**
 * 地址转详细地址
 */
fun VenusLocation.toAddressString(): String {
    StringBuilder().apply {
        // Null parts become empty, and no separators are inserted between parts.
        this.append(district ?: "")
            .append(town ?: "")
        // aoiName, when present, replaces street and street number.
        aoiName.ifNotNull({
            append(it)
        }, {
            append(street ?: "").append(streetNum ?: "")
        })
        // This returns from toAddressString itself, not only from the apply block.
        return toString()
    }
}

fun Context.getBatteryCapacity(): Int {
    val mBatteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    // Reads the remaining charge as a percentage.
    return mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}

/**
 * Falls back to the application context when the fragment has no context, such as when it is not
 * attached.
 */
fun Fragment.getNonNullContext(): Context =
    context ?: BaseApplication.appContext

fun getColorById(@ColorRes id: Int): Int {
    // Always resolved through the application context, so no activity is needed.
    return ContextCompat.getColor(BaseApplication.appContext, id)
}
