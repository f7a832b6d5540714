package com.bralevex.library.util.base

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 金额、数字转换工具（接口金额单位为分，展示单位为元）
 */
object ConvertHelper {

    private val HUNDRED = BigDecimal(100)

    private fun toDecimal(value: Any?): BigDecimal {
        return when (value) {
            null -> BigDecimal.ZERO
            is BigDecimal -> value
            else -> value.toString().trim().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
    }

    /**
     * 分转元
     */
    @JvmStatic
    fun fen2yuanDec(fen: Any?): BigDecimal {
        return toDecimal(fen).divide(HUNDRED, 2, RoundingMode.HALF_UP)
    }

    /**
     * 分转元，保留两位小数
     * @param withSign 正数是否带“+”号
     */
    @JvmStatic
    @JvmOverloads
    fun fen2yuan(fen: Any?, withSign: Boolean = false): String {
        val yuan = fen2yuanDec(fen)
        val text = yuan.toPlainString()
        return if (withSign && yuan.signum() > 0) "+$text" else text
    }

    /**
     * 元转分
     */
    @JvmStatic
    fun yuan2fenDec(yuan: Any?): BigDecimal {
        return toDecimal(yuan).multiply(HUNDRED).setScale(0, RoundingMode.HALF_UP)
    }

    /**
     * 金额保留两位小数
     */
    @JvmStatic
    fun formatMoney(money: Any?): String {
        return toDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * 金额保留两位小数，整数部分千分位分隔
     */
    @JvmStatic
    fun formatMoneySplite(money: Any?): String {
        return DecimalFormat("#,##0.00").format(toDecimal(money))
    }

    /**
     * 四舍五入
     * @param scale 保留的小数位数
     */
    @JvmStatic
    fun round(value: Double, scale: Int): Double {
        return BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * 字符串转Long，转换失败返回默认值
     */
    @JvmStatic
    fun str2Long(str: String?, defaultValue: Long): Long {
        return str?.trim()?.toLongOrNull() ?: defaultValue
    }
}
