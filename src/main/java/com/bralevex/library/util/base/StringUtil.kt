package com.bralevex.library.util.base

/**
 * 字符串工具
 */
object StringUtil {

    /**
     * 用html的font标签包装文字颜色
     */
    @JvmStatic
    fun wrapHtmlFont(text: String?, color: String?): String {
        return "<font color='$color'>${text ?: ""}</font>"
    }
}
