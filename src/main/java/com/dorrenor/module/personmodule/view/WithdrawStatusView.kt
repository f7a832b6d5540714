/*
 * Draws a vertical three-step withdrawal progress indicator: three status icons at the left edge
 * (top, vertical centre, bottom) joined by four coloured line segments along the horizontal
 * centre. Both constructors run initResources, which loads placeholder icons and the palette
 * colours, so onMeasure and onDraw can dereference the icons. onMeasure sizes the view from the
 * widest icon and the summed icon heights. setStatus swaps each step's icon and segment colour,
 * then schedules a redraw; until it runs, the segment colours stay null and onDraw falls back to
 * the divider colour.
 */
package com.dorrenor.module.personmodule.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torsavio.module.basecommon.extens.dp2px
import com.dorrenor.module.personmodule.R
import kotlin.comparisons.maxOf
import kotlin.math.max

/**
 * @Description: 提现状态
 */
class WithdrawStatusView : View {

    /**
     * Step states passed to setStatus; any value other than unknow and error, that is successed,
     * is shown with the ok icon and the done colour.
     */
    enum class STATUS {
        unknow, successed, error
    }

    /*绘制*/
    private var paint: Paint? = null
    /**
     * Kept so setStatus can decode replacement bitmaps after construction.
     */
    private var context: Context? = null

    /*第一个状态颜色*/
    private var firstIcon: Bitmap? = null
    /**
     * Null until setStatus runs; onDraw then uses dividerColor for the two segments below the
     * first icon.
     */
    private var firstColor: Int? = null

    /*第二个状态颜色*/
    private var secondIcon: Bitmap? = null
    /**
     * Colours the single segment running from the bottom of the second icon through the next gap.
     */
    private var secondColor: Int? = null

    /*第三个状态颜色*/
    private var thirdIcon: Bitmap? = null
    /**
     * Colours the last segment, which ends where the third icon begins when all icons share a
     * height.
     */
    private var thirdColor: Int? = null

    /*分割线颜色*/
    private var dividerColor: Int? = null

    /*完成提现颜色*/
    private var doneColor: Int? = null
    private var failColor: Int? = null


    /**
     * The measured height reserves four of these, one per line gap, when the parent does not force
     * an exact height.
     */
    private val padding = 20f.dp2px()
    private val lineWidth = 1.5f.dp2px()

    constructor(context: Context) : super(context) {
        initResources(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initResources(context)
    }

    /**
     * EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED both report the widest icon plus
     * horizontal view padding.
     */
    private fun measureWidth(width: Int, widthMeasureSpec: Int): Int {
        var result = width
        val specMode = MeasureSpec.getMode(widthMeasureSpec)
        val specSize = MeasureSpec.getSize(widthMeasureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else {
            if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
                result = width + paddingLeft + paddingRight
            }
        }
        return result
    }

    private fun measureHeight(height: Int, heightMeasureSpec: Int): Int {
        var result = height
        val specMode = MeasureSpec.getMode(heightMeasureSpec)
        val specSize = MeasureSpec.getSize(heightMeasureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else {
            if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
                // Example: three 40 px icons, no view padding and a padding of 20 px give 120 + 80
                // = 200 px, so onDraw's linePadding comes out equal to padding.
                result = height + paddingTop + paddingBottom + padding * 4
            }
        }
        return result
    }

    private fun initResources(context: Context) {
        this.paint = Paint()
        this.context = context
        firstIcon = BitmapFactory.decodeResource(context.resources, R.drawable.withdraw_status_unknow)
        secondIcon = BitmapFactory.decodeResource(context.resources, R.drawable.withdraw_status_unknow)
        thirdIcon = BitmapFactory.decodeResource(context.resources, R.drawable.withdraw_status_unknow)

        dividerColor = ContextCompat.getColor(context, R.color.color_divider2)
        doneColor = ContextCompat.getColor(context, R.color.color_withdraw_done)
        failColor = ContextCompat.getColor(context, R.color.color_withdraw_fail)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var measuredWidth = measuredWidth
        var measuredHeight = measuredHeight

        /*要绘制的图标*/
        canvas.drawBitmap(firstIcon!!, 0.0f, 0.0f, paint)
        canvas.drawBitmap(secondIcon!!, 0.0f, (measuredHeight / 2).toFloat() - (secondIcon!!.height.toFloat() / 2), paint)
        canvas.drawBitmap(thirdIcon!!, 0.0f, measuredHeight.toFloat() - thirdIcon!!.height, paint)
        /*上下分割线*/
        val linePadding = (measuredHeight -
                (firstIcon!!.height
                        + secondIcon!!.height
                        + thirdIcon!!.height
                        )) / 4
        // linePadding spreads the height left after the icons over four gaps using integer
        // division. Example: height 200 with three 40 px icons gives (200 - 120) / 4 = 20, so the
        // segments run 40–60, 60–80, 120–140 and 140–160, meeting the second icon drawn at 80–120
        // and the third at 160–200.
        val startY1 = firstIcon!!.height
        val stopY1 = startY1 + linePadding
        val startY2 = stopY1 + linePadding
        val stopY2 = startY2 + secondIcon!!.height
        val startY3 = stopY2 + linePadding


        // The lines sit at the horizontal centre of the view, not beneath the icons, which are
        // drawn at x = 0.
        val startX = measuredWidth / 2 - lineWidth / 2
        paint?.strokeWidth = lineWidth.toFloat()

        // Both of the first two segments use firstColor; together they span from the bottom of the
        // first icon to startY2, the top of the second.
        paint?.color = firstColor ?: dividerColor!!
        canvas.drawLine(startX.toFloat(), startY1.toFloat(), startX.toFloat(), stopY1.toFloat(), paint!!)
        paint?.color = firstColor ?: dividerColor!!
        canvas.drawLine(startX.toFloat(), stopY1.toFloat(), startX.toFloat(), stopY1 + linePadding.toFloat(), paint!!)

        paint?.color = secondColor ?: dividerColor!!
        canvas.drawLine(startX.toFloat(), stopY2.toFloat(), startX.toFloat(), startY3.toFloat(), paint!!)

        paint?.color = thirdColor ?: dividerColor!!
        canvas.drawLine(startX.toFloat(), startY3.toFloat(), startX.toFloat(), startY3 + linePadding.toFloat(), paint!!)
    }

    /**
     * super's result is replaced by the icon-based size; the icons must already be decoded, which
     * both constructors ensure by calling initResources.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var height = 0
        var width = firstIcon!!.width
        width = max(width, secondIcon!!.width)
        width = maxOf(width, thirdIcon!!.width)

        height += firstIcon!!.height
        height += secondIcon!!.height
        height += thirdIcon!!.height

        setMeasuredDimension(measureWidth(width, widthMeasureSpec), measureHeight(height, heightMeasureSpec))
    }

    /**
     * Each step is mapped independently: unknow gives the unknown icon and the divider colour,
     * error gives the error icon and the fail colour, and anything else gives the ok icon and the
     * done colour. A new bitmap is decoded on every call.
     */
    fun setStatus(first: STATUS, second: STATUS, third: STATUS) {
        when (first) {
            STATUS.unknow -> {
                firstIcon = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_unknow)
                firstColor = dividerColor
            }
            STATUS.error -> {
                firstIcon = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_error)
                firstColor = failColor
            }
            else -> {
                firstIcon = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_ok)
                firstColor = doneColor
            }
        }


        when (second) {
            STATUS.unknow -> {
                secondIcon = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_unknow)
                secondColor = dividerColor
            }
            STATUS.error -> {
                secondIcon = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_error)
                secondColor = failColor
            }
            else -> {
                secondIcon = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_ok)
                secondColor = doneColor
            }
        }

        when (third) {
            STATUS.unknow -> {
                thirdIcon = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_unknow)
                thirdColor = dividerColor
            }
            STATUS.error -> {
                thirdIcon = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_error)
                thirdColor = failColor
            }
            else -> {
                thirdIcon = BitmapFactory.decodeResource(context!!.resources, R.drawable.withdraw_status_ok)
                thirdColor = doneColor
            }
        }
        // postInvalidate only schedules onDraw and can be called off the UI thread; it does not
        // request a new measure pass.
        postInvalidate()
    }
}
