/*
 * Draws a vertical three-step withdrawal progress indicator, with icons at the top, middle and
 * bottom of the view and line segments in a center column. setStatuses maps each step's STATUS to
 * an icon and a line color and then requests a redraw. Until it is called, every step shows the
 * unknown icon and the lines use dividerColor. onMeasure sizes the view from the icon bitmaps and
 * padding, and onDraw places everything from the measured size. Bitmaps are decoded from resources
 * through the Context passed to either constructor.
 */
package com.dorrenor.demo.personmodule.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.dmap.api.mx0
import com.dorrenor.demo.personmodule.R

/**
 * 上 横线 中 横线 下
 */
class WithdrawStatusView : View {
    private var iconTop: Bitmap? = null
    private var iconMiddle: Bitmap? = null
    private var iconBottom: Bitmap? = null
    /**
     * Kept so that setStatuses can decode new icons after construction.
     */
    private var context: Context? = null

    private var paint: Paint? = null //绘制笔
    /**
     * iconSize is used only for the extra height in measureHeight. lineWidth is the stroke width
     * and also shifts lineX left by half, which centers the stroke.
     */
    private val iconSize = SizeUtils.dp2px(20f)
    private val lineWidth = SizeUtils.dp2px(1.5f)

    /**
     * These stay null until setStatuses runs, and onDraw falls back to dividerColor while they are
     * null.
     */
    private var lineColorTop: Int? = null
    private var lineColorMiddle: Int? = null
    private var lineColorBottom: Int? = null
    private var dividerColor: Int? = null

    private var doneColor: Int? = null
    private var failColor: Int? = null
    constructor(context: Context) : super(context) {
        initResources(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initResources(context)
    }

    private fun initResources(context: Context) {
        paint = Paint()
        this.context = context
        iconTop = BitmapFactory.decodeResource(context.resources, R.drawable.withdraw_status_unknow)
        iconMiddle = BitmapFactory.decodeResource(context.resources, R.drawable.withdraw_status_unknow)
        iconBottom = BitmapFactory.decodeResource(context.resources, R.drawable.withdraw_status_unknow)
        dividerColor = ContextCompat.getColor(context, R.color.color_divider2)
        doneColor = ContextCompat.getColor(context, R.color.color_withdraw_done)
        failColor = ContextCompat.getColor(context, R.color.color_withdraw_fail)
    }


    /**
     * EXACTLY takes the spec size. AT_MOST and UNSPECIFIED both return the content width plus
     * horizontal padding and do not cap it at the AT_MOST size. For example, width 60 with 8 px
     * padding on each side gives 76.
     */
    private fun measureWidth(width: Int, measureSpec: Int): Int {
        var i1 = width
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        when (mode) {
            MeasureSpec.EXACTLY -> i1 = size
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> i1 = width + paddingLeft + paddingRight
            else -> {
            }
        }
        return i1
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Positions come from the measured size, so they follow whatever onMeasure set.
        val w = measuredWidth
        val h = measuredHeight

        ///绘制图片
        canvas.drawBitmap(iconTop!!, 0f, 0f, paint)
        // The middle icon is centered vertically and the bottom icon sits flush with the bottom
        // edge; all icons are drawn at x 0, not at lineX.
        canvas.drawBitmap(iconMiddle!!, 0f, h / 2 - iconMiddle!!.height/2.0f, paint)
        canvas.drawBitmap(iconBottom!!, 0f, h - iconBottom!!.height*1f, paint)

        // Integer division: space is a quarter of the height left after the three icons. For
        // example, h 300 with 60 px icons leaves 120, so space is 30, lineTop 90, lineMiddle 180
        // and lineBottom 210.
        val space = (h - (iconTop!!.height + iconMiddle!!.height + iconBottom!!.height)) / 4

        val lineTop = iconTop!!.height + space
        val lineMiddle = lineTop + space + iconMiddle!!.height
        val lineBottom = lineMiddle + space
        // Both halves use integer division, so odd values round down.
        val lineX = w / 2 - lineWidth / 2

        ///绘制直线
        paint?.strokeWidth = lineWidth.toFloat()
        // Each segment takes its step's color, or dividerColor while the step color is null.
        paint?.color = lineColorTop ?: dividerColor!!
        // Starts at the bottom of the top icon (y equals its height) and runs to lineTop; the next
        // segment continues for another space, also in the top color.
        canvas.drawLine(lineX.toFloat(), iconTop!!.height.toFloat(), lineX.toFloat(), lineTop.toFloat() , paint!!)

        paint?.color = lineColorTop ?: dividerColor!!
        canvas.drawLine(lineX.toFloat(), lineTop.toFloat(), lineX.toFloat(), lineTop.toFloat() + space.toFloat(), paint!!)

        paint?.color = lineColorMiddle ?: dividerColor!!
        // The middle and bottom segments each run for space pixels, starting at lineMiddle and
        // lineBottom.
        canvas.drawLine(lineX.toFloat(), lineMiddle.toFloat(), lineX.toFloat(), lineMiddle.toFloat() + space.toFloat(), paint!!)

        paint?.color = lineColorBottom ?: dividerColor!!
        canvas.drawLine(lineX.toFloat(), lineBottom.toFloat(), lineX.toFloat(), lineBottom.toFloat() + space.toFloat(), paint!!)
    }

    /**
     * super.onMeasure runs first, but setMeasuredDimension below replaces its result.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //这里做我们自定义视图的测量工作
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val iconW = mx0.a(Math.max(iconTop!!.width, iconMiddle!!.width), iconBottom!!.width)
        // The heights are summed because the three icons stack vertically.
        val iconH = iconTop!!.height + iconMiddle!!.height + iconBottom!!.height

        val measuredWidth = measureWidth(iconW, widthMeasureSpec)
        val measuredHeight = measureHeight(iconH, heightMeasureSpec)

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    //提现状态
   enum class STATUS {
        unknow,
        successed,
        error
    }

    /**
     * Each call decodes new bitmaps that replace the previous ones. Only postInvalidate is called,
     * with no new layout, so the measured size stays as it was. postInvalidate lets this be called
     * from a non-UI thread.
     */
    fun setStatuses(status1: STATUS, status2: STATUS, status3: STATUS) {
        when (status1) {
            STATUS.unknow -> {
                iconTop = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_unknow)
                lineColorTop = dividerColor
            }

            STATUS.successed -> {
                iconTop = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_ok)
                lineColorTop = doneColor
            }
            STATUS.error -> {
                iconTop = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_error)
                lineColorTop= failColor
            }
        }

        when (status2) {
            STATUS.unknow -> {
                iconMiddle = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_unknow)
                lineColorMiddle = dividerColor
            }

            STATUS.successed -> {
                iconMiddle = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_ok)
                lineColorMiddle = doneColor
            }
            STATUS.error -> {
                iconMiddle = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_error)
                lineColorMiddle= failColor
            }
        }

        when (status3) {
            STATUS.unknow -> {
                iconBottom = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_unknow)
                lineColorBottom = dividerColor
            }

            STATUS.successed -> {
                iconBottom = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_ok)
                lineColorBottom = doneColor
            }
            STATUS.error -> {
                iconBottom = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_error)
                lineColorBottom = failColor
            }
        }
        postInvalidate()
    }


    /**
     * Like measureWidth, but AT_MOST and UNSPECIFIED also add 4 * iconSize. For example, at
     * density 3 (iconSize 60) with three 60 px icons and no padding, the height is 180 + 240 =
     * 420.
     */
    private fun measureHeight(height: Int, measureSpec: Int): Int {
        var i1 = height;
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        when (mode) {
            MeasureSpec.EXACTLY -> i1 = size
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> i1 = height + paddingTop + paddingBottom + 4 * iconSize
            else -> {
            }
        }
        return i1
    }

}
