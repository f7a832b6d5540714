package com.bralevex.library.util.format

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 展示文本的格式化
 */
object SDLangHelper {

    /**
     * 手机号中间四位隐藏：138****8000
     */
    @JvmStatic
    fun formatPhone(phone: String?): String {
        if (phone == null || phone.length < 11) {
            return phone ?: ""
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }

    /**
     * 金额展示：¥ + 金额，整数不带小数，否则最多两位小数
     */
    @JvmStatic
    fun getPriceFormat(price: Any?): String = "¥" + `getPriceFormatNo¥`(price)

    /**
     * 金额展示（不带¥）：整数不带小数，否则最多两位小数
     */
    @JvmStatic
    fun `getPriceFormatNo¥`(price: Any?): String {
        val decimal = (price?.toString()?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO)
            .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
        return decimal.toPlainString()
    }

    /**
     * 数值展示（如取消率）：整数不带小数，否则最多两位小数
     */
    @JvmStatic
    fun getPriceFormat0(value: Any?): String = `getPriceFormatNo¥`(value)
}
