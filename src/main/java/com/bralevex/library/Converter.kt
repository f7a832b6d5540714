package com.bralevex.library

/**
 * 数据类型转换
 */
interface Converter<F, T> {
    fun convert(from: F): T
}
