/*
 * Caps the ScrollView's height. A maxHeight read from the layout attributes limits every measure
 * pass. Once the view has a size and its first child is a TextView, the cap is recomputed as five
 * of that text's average lines. onSizeChanged only updates the field, so the new cap takes effect
 * at the next onMeasure.
 */
package com.dorrenor.widget.scroll

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View.MeasureSpec
import android.widget.ScrollView
import android.widget.TextView
import com.dorrenor.widget.R
import com.bralevex.library.DisplayUtils
import kotlin.math.ceil

/**
 * Desc	    :最大高度滑动ScrollView
 */
class MaxHeightScrollScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {
    //## 最大高度 ##
    var maxHeight = -1
        private set

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollScrollView)
        // getLayoutDimension also accepts match_parent or wrap_content, which come back as
        // negative values and, like the -1 fallback, leave the height uncapped.
        maxHeight = typedArray.getLayoutDimension(
            R.styleable.MaxHeightScrollScrollView_maxHeight,
            maxHeight
        )
        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (childCount > 0) {
            val firstChildView = getChildAt(0)
            if (firstChildView is TextView) {
                val textView = firstChildView
                val lineCount = textView.lineCount
                //## 测量一行的高度 ##
                val paint = TextPaint()
                paint.textSize =
                    DisplayUtils.spToPx(this, 14f)
                val fontMetrics = paint.fontMetrics
                val descent = fontMetrics.descent - fontMetrics.ascent
                val lineHeight = ceil(
                    descent.toDouble()
                ).toFloat()
                val textHeight = textView.measuredHeight
                // Algebraically this equals textHeight / lineCount; for example 300 px over 6
                // lines gives 50, so the cap becomes 250.
                val avgLineHeight = (textHeight - lineHeight * lineCount) / lineCount + lineHeight
                //### 设置最大高度为5行文本 ###
                maxHeight = (avgLineHeight * 5).toInt()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (maxHeight > 0) {
            val specMode = MeasureSpec.getMode(heightMeasureSpec)
            val specSize = MeasureSpec.getSize(heightMeasureSpec)
            // An EXACTLY or AT_MOST parent size is narrowed further, e.g. a parent size of 800
            // with maxHeight 250 gives AT_MOST 250, which also lets content shorter than the cap
            // shrink the view.
            val limit = if (specMode == MeasureSpec.UNSPECIFIED) maxHeight else minOf(maxHeight, specSize)
            heightSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    /**
     * This block runs after maxHeight's initializer, so -1 is already in place as the fallback for
     * the attribute read.
     */
    init {
        initAttributes(context, attrs)
    }
}
