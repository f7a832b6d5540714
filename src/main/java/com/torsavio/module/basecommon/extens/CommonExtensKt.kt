/*
 * Gathers top-level helpers used across the app: day and month boundaries of a date, friendly time
 * and day text, money and distance text, null-check shortcuts, lazy reading of Activity extras and
 * Fragment arguments, and resource, battery and support-phone lookups through the application
 * context. The three shared formatters below back the friendly-time functions and are also handed
 * out as-is by their getter functions. Day boundaries and year checks use the device's default
 * calendar and time zone.
 */
package com.torsavio.module.basecommon.extens

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.BatteryManager
import android.text.Editable
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dmap.api.PhoneUtils
import com.torsavio.library.map.entity.LatLon
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.location.common.entity.VenusLocation
import java.math.BigDecimal
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.AM_PM
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.SECOND
import java.util.Date

private val shortDateTimeFormat: DateFormat = SimpleDateFormat("MM/dd HH:mm")

private val timeFormat: DateFormat = SimpleDateFormat("HH:mm")

private val fullDateTimeFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")

/**
 * 获取当天周期的结束时间
 */
val Date.maxTimeInDay: Date get() = Calendar.getInstance().also {
    // Setting AM_PM and the 12-hour HOUR field to their maxima moves the time into the last hour
    // of the same day, so 14:05 becomes 23:59:59.999 without changing the date.
    it.time = this
    it.set(AM_PM, it.getActualMaximum(AM_PM))
    it.set(HOUR, it.getActualMaximum(HOUR))
    it.set(MINUTE, it.getActualMaximum(MINUTE))
    it.set(SECOND, it.getActualMaximum(SECOND))
    it.set(MILLISECOND, it.getActualMaximum(MILLISECOND))
}.time

/**
 * 当天时间的最小值
 */
val Date.minTimeInDay: Date get() = Calendar.getInstance().also {
    // Minimum AM_PM plus minimum HOUR gives midnight, so 14:05 becomes 00:00:00.000 of the same
    // day.
    it.time = this
    it.set(AM_PM, it.getActualMinimum(AM_PM))
    it.set(HOUR, it.getActualMinimum(HOUR))
    it.set(MINUTE, it.getActualMinimum(MINUTE))
    it.set(SECOND, it.getActualMinimum(SECOND))
    it.set(MILLISECOND, it.getActualMinimum(MILLISECOND))
}.time

val Date.minDateMonth: Date get() = Calendar.getInstance().also {
    it.time = this
    // The day moves to the first of the month before the time fields are cleared, so the 17th at
    // 14:05 becomes the 1st at 00:00:00.000.
    it.set(Calendar.DAY_OF_MONTH, it.getActualMinimum(DAY_OF_MONTH))
    it.set(AM_PM, it.getActualMinimum(AM_PM))
    it.set(HOUR, it.getActualMinimum(HOUR))
    it.set(MINUTE, it.getActualMinimum(MINUTE))
    it.set(SECOND, it.getActualMinimum(SECOND))
    it.set(MILLISECOND, it.getActualMinimum(MILLISECOND))
}.time

val Date.maxDateMonth: Date get() = Calendar.getInstance().also {
    it.time = this
    // getActualMaximum follows the month's real length, giving 28 to 31 depending on month and
    // leap year.
    it.set(Calendar.DAY_OF_MONTH, it.getActualMaximum(DAY_OF_MONTH))
    it.set(AM_PM, it.getActualMaximum(AM_PM))
    it.set(HOUR, it.getActualMaximum(HOUR))
    it.set(MINUTE, it.getActualMaximum(MINUTE))
    it.set(SECOND, it.getActualMaximum(SECOND))
    it.set(MILLISECOND, it.getActualMaximum(MILLISECOND))
}.time

fun Activity.callSupportPhone() {
    // The number is read from the cached common config each time this is called.
    PhoneUtils.callPhone(this, CommonCacheModel.instance.commonConfig.supportPhone)
}

fun BigDecimal.format2Money(addMonetary: Boolean = false): String {
    // The pattern always keeps two decimals with DecimalFormat's default half-even rounding, so 3
    // gives 3.00 and 3.125 gives 3.12; addMonetary appends the currency unit as a literal suffix.
    val df = DecimalFormat(if (addMonetary) "0.00元" else "0.00")
    return df.format(this)
}

fun Date.getFriendlyTimeSpanByNow(): String? {
    return getFriendlyTimeSpan(time)
}

fun getShortDateTimeFormat(): DateFormat {
    return shortDateTimeFormat
}

fun getFriendlyTimeSpan(time: Long): String? {
    // Any time at or after today's midnight, future times included, shows only HH:mm; earlier
    // times this year add month and day, and older ones add the year.
    return if (time >= getTodayStartMillis()) {
        timeFormat.format(Date(time))
    } else if (isSameYear(time)) {
        shortDateTimeFormat.format(Date(time))
    } else {
        fullDateTimeFormat.format(Date(time))
    }
}

fun getTimeFormat(): DateFormat {
    return timeFormat
}

fun formatMonthDayTime(ms: Long): String? {
    // Builds a new formatter on every call instead of using the shared one.
    val dateFormat = SimpleDateFormat("MM/dd HH:mm")
    val date = Date(ms)
    return dateFormat.format(date)
}

fun getTodayStartMillis(): Long {
    val c: Calendar = Calendar.getInstance()
    // HOUR_OF_DAY is the 24-hour field, so setting it to 0 lands on local midnight of the current
    // day.
    c.set(Calendar.HOUR_OF_DAY, 0)
    c.set(Calendar.SECOND, 0)
    c.set(Calendar.MINUTE, 0)
    c.set(Calendar.MILLISECOND, 0)
    return c.getTimeInMillis()
}

fun getFullDateTimeFormat(): DateFormat {
    return fullDateTimeFormat
}

fun getFriendlyDayString(time: Long): String? {
    val dayFormat = SimpleDateFormat("MM/dd")
    val todayStartMillis = getTodayStartMillis()
    return when {
        time >= todayStartMillis -> String.format("今天", time)
        // The 24 hours before today's midnight count as yesterday; anything earlier falls to the
        // MM/dd form.
        time >= todayStartMillis - 1000 * 60 * 60 * 24 -> String.format("昨天", time)
        else -> dayFormat.format(Date(time))
    }
}

/**
 * 单位转换 米转千米
 */
fun BigDecimal?.toKilometers(): BigDecimal {
    // For example, 1234 m becomes 1.234 and rounds to 1.2, while 1250 rounds half-up to 1.3; null
    // gives zero.
    return this?.divide(BigDecimal(1000))?.setScale(1, BigDecimal.ROUND_HALF_UP)
            ?: BigDecimal.ZERO
}

fun isSameYear(time: Long): Boolean {
    val c: Calendar = Calendar.getInstance()
    // The current year is read before the calendar is moved to the given time.
    val year = c.get(Calendar.YEAR)
    c.setTimeInMillis(time)
    return year == c.get(Calendar.YEAR)
}

/**
 * 设置距离显示
 */
fun BigDecimal?.toDistanceString(): String? {
    return if (this != null) {
        // Values below 500 are truncated to whole meters, so 499.9 gives 499. At 500 and above the
        // value goes through toKilometers, so 500 gives 0.5 with the kilometer unit; null gives an
        // empty string.
        if (this < BigDecimal(500)) {
            "${this.toInt()}米"
        } else {
            "${this.toKilometers()}公里"
        }
    } else {
        ""
    }
}

/**
 * 设置距离显示
 */
fun String?.toDistanceStringFromText(): String? {
    return if (this != null) {
        // Text that does not parse as a number also gives an empty string.
        toBigDecimalOrNull()?.toDistanceString() ?: ""
    } else {
        ""
    }
}

fun dpToPx(dp: Float): Int {
    val density = Resources.getSystem().getDisplayMetrics().density
    // Uses the system density rather than a context's. Adding 0.5 before truncating rounds
    // positive results, so 3 dp at density 1.5 gives 4.5 + 0.5 and becomes 5.
    return (dp * density + 0.5f).toInt()
}

fun VenusLocation.toAddStr(): String = with(StringBuilder()) {
    // Null parts are appended as empty strings; a non-null aoiName replaces both street and street
    // number.
    append(district ?: "")
    append(town ?: "")
    val aoiName = this@toAddStr.aoiName
    if (aoiName != null) {
        append(aoiName)
    } else {
        append(street ?: "")
        append(streetNum ?: "")
    }
    toString()
}

/**
 * 数字返回成大写汉字 如1234 返回一二三四
 */
fun String.digital2Chinese():String = with(StringBuilder()) {
    val len = this@digital2Chinese.length - 1
    for (i in 0..len) {
        // Each character is mapped on its own, and non-digits are copied unchanged, so "a12" keeps
        // the "a" and converts only the 1 and the 2.
        val str = this@digital2Chinese.substring(i, i + 1)
        append(
            when (str) {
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
                else -> str
            }
        )
    }
    toString()
}

inline fun <A> ifNotNull(a: A?, nonNullFunction: (A) -> Unit, elseFunction: (() -> Unit)?) {
    // elseFunction has no default here, so callers must pass it, possibly as null.
    if (a != null) nonNullFunction(a) else elseFunction?.invoke()
}

inline fun <A, B> ifBothNotNullOrElse(
    a: A?,
    b: B?,
    nonNullFunction: (A, B) -> Unit,
    elseFunction: (() -> Unit)? = null
) {
    // The else branch runs when either value is null.
    if (a != null && b != null) nonNullFunction(a, b) else elseFunction?.invoke()
}

inline fun <A, B> ifBothNotNull(a: A?, b: B?, nonNullFunction: (A, B) -> Unit) {
    if (a != null && b != null)
        nonNullFunction(a, b)
}

/**
 * Longitude comes first, joined by a comma with no space.
 */
fun LatLon.toNumberString(): String = "$longitude,$latitude"

inline fun EditText.afterTextChange(crossinline afterTextChange: (Editable?) -> Unit) {
    addTextChangedListener(
        object :
            com.dorrenor.widget.text.TextWatcherAdapter() {
            override fun afterTextChanged(editable: Editable?) {
                // The adapter's own handling runs before the lambda. Each call to this function
                // registers a new listener, so repeated calls stack.
                super.afterTextChanged(editable)
                afterTextChange(editable)
            }
        }
    )
}

/**
 * Venus网络坐标转lib库坐标
 */
fun VenusLocation.toLatLon(): LatLon = LatLon(latitude, longitude)

fun Context.getBatteryCapacity(): Int {
    val mBatteryManager =
        getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    // BATTERY_PROPERTY_CAPACITY reports the remaining charge as an integer percentage.
    return mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}

fun getDrawableById(id: Int): Drawable? {
    // Resolved against the application context rather than an Activity.
    return ContextCompat.getDrawable(BaseApplication.appContext, id)
}

fun Fragment.nonNullContext(): Context {
    // Falls back to the application context when the fragment has no context.
    return this.context ?: BaseApplication.appContext
}

fun getColorById(id: Int) =
    ContextCompat.getColor(BaseApplication.appContext, id)


inline fun <reified T> Activity.getValue(key: String, defaultValue: T? = null): Lazy<T?> {
    return lazy {
        // Nothing is read until the Lazy is first accessed, and the value is then kept. A missing
        // intent, a missing key or a value of another type all give defaultValue.
        intent?.extras?.get(key) as? T ?: defaultValue
    }
}

inline fun <reified T> Fragment.getValue(key: String, defaultValue: T? = null): Lazy<T?> {
    return lazy {
        // Follows the same rules as the Activity version, with null arguments also falling back to
        // defaultValue.
        arguments?.get(key) as? T ?: defaultValue
    }
}

inline fun <reified T> Any.toType(): T? {
    // Returns null instead of throwing when the receiver is not a T.
    return this as? T
}

fun nullToEmpty(value: String?): String {
    return value ?: ""
}
