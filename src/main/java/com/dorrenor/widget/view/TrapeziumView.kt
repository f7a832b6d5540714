/*
 * Draws a fixed-size orange trapezoid badge with a bold white label centred in it. onMeasure
 * ignores the parent's specs and always reports 86dp by 20dp, and it stores the centre used for
 * the text. onDraw traces the shape from mWidth and mHeight: the full width along the top edge,
 * narrowing by inset on each side at the bottom. initAttributes sets up the paint, which onDraw
 * force-unwraps, so it must run before any draw.
 */
package com.dorrenor.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dorrenor.widget.R
import com.bralevex.library.DensityUtil

class TrapeziumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseSubView(context, attrs, defStyleAttr) {

    private var paint: Paint? = null
    private var inset: Int = 0

    init {
        inset = DensityUtil.dpToPx(context, 5f)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path is rebuilt on every draw from the current mWidth and mHeight, so the shape
        // follows whatever size those hold.
        val path = Path()
        path.moveTo(0f,0f)
        path.lineTo(mWidth.toFloat(), 0f)
        path.lineTo((mWidth - inset).toFloat(), mHeight.toFloat())
        path.lineTo(inset.toFloat(), mHeight.toFloat())
        path.lineTo(0f,0f)
        paint?.color = ContextCompat.getColor(context, R.color.orange)
        canvas?.drawPath(path, paint!!)

        paint?.color = ContextCompat.getColor(context, R.color.white)
        paint!!.textAlign = Paint.Align.CENTER
        var fontMetrics = paint!!.fontMetrics
        var top = fontMetrics.top
        var bottom = fontMetrics.bottom
        // Subtracting the average of the font's top and bottom centres the glyph box on centerY.
        // With centerY 10, top -11 and bottom 3, the baseline is 10 + 5.5 - 1.5 = 14.
        var baseLineY = centerY - top / 2 - bottom / 2
        canvas?.drawText("置顶", centerX, baseLineY, paint!!)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Fixed dimensions are reported regardless of widthMeasureSpec and heightMeasureSpec.
        val width = DensityUtil.dpToPx(context,86f)
        val height = DensityUtil.dpToPx(context,20f)
        inset = DensityUtil.dpToPx(context, 5f)
        setMeasuredDimension(width, height)
        centerX = width / 2f
        centerY = height / 2f
    }

    override fun initAttributes(context: Context, set: AttributeSet?) {
        // textSize is given in sp, so the label scales with the user's font setting while the
        // badge size does not.
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.textSize = DensityUtil.spToPx(context, 12f).toFloat()
        paint?.textAlign = Paint.Align.CENTER
        paint?.isFakeBoldText = true
    }

}
