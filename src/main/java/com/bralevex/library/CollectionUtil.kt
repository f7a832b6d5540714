package com.bralevex.library

/**
 * 集合转换工具
 */
object CollectionUtil {

    /**
     * 逐个转换列表元素，列表为null时返回null
     */
    @JvmStatic
    fun <F, T> convertList(list: List<F>?, converter: Converter<F, T>): List<T>? {
        return list?.map { converter.convert(it) }
    }

    /**
     * 逐个转换列表元素，列表为null时返回空列表
     */
    @JvmStatic
    fun <F, T> convert(list: List<F>?, converter: Converter<F, T>): List<T> {
        return convertList(list, converter) ?: emptyList()
    }

    @JvmStatic
    fun <F, T> map(list: List<F>?, converter: Converter<F, T>): List<T> = convert(list, converter)
}
