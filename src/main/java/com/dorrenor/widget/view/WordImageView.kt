package com.dorrenor.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bralevex.library.DensityUtil

/**
 * 只凭图示意的按钮。图是占位的色块，单凭它认不出按钮做什么：图后写上按钮的字（contentDescription），
 * 字色取图的颜色；字随按钮一同显示、隐藏，点字即点按钮。
 */
class WordImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = DensityUtil.sp2px(context, 12f).toFloat() } }
    private val gap by lazy { DensityUtil.dpToPx(context, 4f) }

    init {
        // 图按原大小画在左上，字紧随其后
        scaleType = ScaleType.MATRIX
    }

    private fun word(): String = contentDescription?.toString().orEmpty()

    override fun setContentDescription(word: CharSequence?) {
        super.setContentDescription(word)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (word().isNotEmpty()) {
            val width = measuredWidth + gap + paint.measureText(word()).toInt()
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), measuredHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (word().isEmpty()) return
        paint.color = when (val image = drawable) {
            is GradientDrawable -> image.color?.defaultColor ?: Color.GRAY
            is BitmapDrawable -> image.bitmap.getPixel(image.bitmap.width / 2, image.bitmap.height / 2)
            else -> Color.GRAY
        }
        val imageHeight = drawable?.intrinsicHeight?.takeIf { it > 0 } ?: (height - paddingTop - paddingBottom)
        val y = paddingTop + imageHeight / 2f - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(word(), paddingLeft + (drawable?.intrinsicWidth ?: 0).coerceAtLeast(0) + gap.toFloat(), y, paint)
    }
}
