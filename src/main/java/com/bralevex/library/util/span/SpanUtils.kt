package com.bralevex.library.util.span

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/**
 * 富文本拼接：append追加一段文字，随后的set方法作用于刚追加的这段文字
 */
class SpanUtils(private val context: Context? = null) {

    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence?): SpanUtils {
        start = builder.length
        builder.append(text ?: "")
        return this
    }

    fun setForegroundColor(@ColorInt color: Int): SpanUtils {
        return setSpan(ForegroundColorSpan(color))
    }

    /**
     * 字号
     * @param isSp size是否为sp，否则为px
     */
    @JvmOverloads
    fun setFontSize(size: Int, isSp: Boolean = false): SpanUtils {
        return setSpan(AbsoluteSizeSpan(size, isSp))
    }

    fun setClickSpan(clickSpan: ClickableSpan): SpanUtils {
        return setSpan(clickSpan)
    }

    fun create(): SpannableStringBuilder = builder

    private fun setSpan(span: Any): SpanUtils {
        if (start < builder.length) {
            builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }
}
