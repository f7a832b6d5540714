package com.bralevex.library.util.base

/**
 * 正则校验
 */
object RegexUtils {

    private val MOBILE_SIMPLE = Regex("^[1]\\d{10}$")

    /**
     * 简单的手机号校验：1开头的11位数字
     */
    @JvmStatic
    fun isMobileSimple(input: CharSequence?): Boolean {
        return input != null && MOBILE_SIMPLE.matches(input)
    }
}
