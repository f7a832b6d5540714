package com.bralevex.library

/**
 * 数字工具
 */
object NumberUtil {

    /**
     * 比较两个可能为空的数，空值视为最小
     */
    fun compare(a: Long?, b: Long?): Int {
        return (a ?: Long.MIN_VALUE).compareTo(b ?: Long.MIN_VALUE)
    }
}
