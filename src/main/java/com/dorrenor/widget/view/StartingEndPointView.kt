/*
 * Draws a vertical start-to-end marker: a blue circle at the top, a column of small light-gray
 * dots, and a red circle at the bottom. initAttributes picks the sizes from isBigSize. A big
 * marker uses a 4dp circle radius and 6 dots; a small one uses 3dp and 4 dots. Both use a 1dp dot
 * radius. onMeasure derives the exact width and height from those values, and onDraw walks down
 * the canvas with relative translates that add up to that height. The nullable size fields are
 * force-unwrapped in both methods, so initAttributes must have run before measuring or drawing.
 */
package com.dorrenor.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dorrenor.widget.R
import com.bralevex.library.DensityUtil

class StartingEndPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseSubView(context, attrs, defStyleAttr) {

    private var radius: Int? = null
    private var paint: Paint? = null
    private var isBigSize: Boolean? = null
    private var gap: Int? = null
    private var pointCount: Int? = null
    private var showEllipsis: Boolean? = null //是否显示中部省略号
    private var spacing: Int = 0

    init {
        spacing = DensityUtil.dpToPx(context, 4f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each translate below is relative, so the y position accumulates. Small size at density 1
        // gives circle centres and dot centres at 3, then 11, 17, 23, 29, then 37, with paddingTop
        // 0.
        canvas?.save()
        paint?.color = ContextCompat.getColor(context, R.color.blue4)
        canvas?.translate(0f, radius!!.toFloat() + paddingTop)
        canvas?.drawCircle(centerX, 0f, radius!!.toFloat(), paint!!)
        canvas?.translate(0f, radius!!.toFloat() + spacing + gap!!)
        paint?.color = ContextCompat.getColor(context, R.color.light_gray)
        // The loop still shifts the canvas for each dot when showEllipsis is false; it only skips
        // painting them.
        for (i in 0 until pointCount!!) {
            if (i != 0) {
                canvas?.translate(0f,  2f * gap!! + spacing)
            }
            if (showEllipsis == true) {
                canvas?.drawCircle(centerX, 0f, gap!!.toFloat(), paint!!)
            }
        }
        paint?.color = ContextCompat.getColor(context, R.color.red2)
        if (showEllipsis == true) {
            canvas?.translate(0f, radius!! + spacing + gap!!.toFloat())
            canvas?.drawCircle(centerX, 0f, radius!!.toFloat(), paint!!)
        } else {
            // Without dots, the canvas goes back to its saved origin and the red circle is placed
            // so its bottom touches mHeight.
            canvas?.restore()
            canvas?.drawCircle(centerX, (mHeight - radius!!).toFloat(), radius!!.toFloat(), paint!!)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = radius!!.times(2)
        // Height is 4r + pointCount * 2gap + (pointCount + 1) * spacing. Small size at density 1
        // gives 12 + 8 + 20 = 40 and width 6, which matches the 37 + 3 reached by onDraw.
        val height = radius!!.times(2).times(2) + pointCount!! * (gap!! * 2) + (pointCount!! + 1) * spacing
        setMeasuredDimension(width, height)
        centerX = width / 2f
        centerY = height / 2f
    }

    override fun initAttributes(context: Context, set: AttributeSet?) {
        initPaint()
        val typedArray = context.obtainStyledAttributes(set, R.styleable.StartingEndPointView)
        isBigSize = typedArray.getBoolean(R.styleable.StartingEndPointView_isBigSize, false)
        showEllipsis = typedArray.getBoolean(R.styleable.StartingEndPointView_showEllipsis, true)
        // Only isBigSize chooses the sizes; gap is 1dp in both branches.
        if (isBigSize == true) {
            radius = DensityUtil.dpToPx(context, 4f)
            gap = DensityUtil.dpToPx(context, 1f)
            pointCount = 6
        } else {
            radius = DensityUtil.dpToPx(context, 3f)
            gap = DensityUtil.dpToPx(context, 1f)
            pointCount = 4
        }
        typedArray.recycle()
    }

    private fun initPaint() {
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.strokeCap = Paint.Cap.ROUND
    }
}
