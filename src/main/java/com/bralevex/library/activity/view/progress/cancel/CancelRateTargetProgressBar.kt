/*
 * Draws a horizontal cancel-rate bar made of equal-width segments whose boundaries come from
 * mCancelRateArray: a gradient track, a percentage label under each boundary except the last, tick
 * marks at the inner boundaries and an indicator bitmap in the segment holding the current rate.
 * Callers set the margin, enabled state and threshold array, then call setCurrentCancelRate, which
 * fixes the width, builds the gradient and invalidates. During onDraw, drawRate finds the current
 * segment and stores it in mScaleCount, which drawProgress then reads, so the draw order matters.
 */
package com.bralevex.library.activity.view.progress.cancel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.bralevex.library.activity.R
import com.bralevex.library.ViewUtils
import java.text.DecimalFormat

class CancelRateTargetProgressBar : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setBackgroundColor(ViewUtils.getColor(this,android.R.color.transparent))
        initPaint()
    }

    /**
     * Starts as the screen width. The first setCurrentCancelRate replaces it once with the screen
     * width minus mLeftRightMargin, so later margin changes have no effect. Every horizontal
     * position is derived from it.
     */
    private var mProgressWith = ViewUtils.getScreenWidth(this).toInt()
    private var mProgressHeight = ViewUtils.dp2px(this,4f)
    private val mProgressBgPaint = Paint()
    private val mScaleStrokeWith = ViewUtils.dp2px(this,2f)
    private val mRateTextMarginTop = ViewUtils.dp2px(this,5f)
    private val mScaleStrokeHeight = ViewUtils.dp2px(this,10f)
    private val mRadius = ViewUtils.dp2px(this,8f)
    private val mScaleStrokePaint = Paint()
    private val mRatePaint = Paint()
    private val mCancelRatePaint = Paint()
    /**
     * Holds n boundary values that give n - 1 equal segments, so it needs at least two entries or
     * the segment width divides by zero.
     */
    private var mCancelRateArray = ArrayList<Float>()
    private var mProgressEnable = true

    /** [0,100] */
    private var mCurrentCancelRate = 0f
    /**
     * 0 means the current segment has not been found yet. drawRate sets it, together with
     * mPrevRate and mScaleCount, and setCurrentCancelRate resets it so the next draw searches
     * again.
     */
    private var mNextRate = 0f
    private var mLeftRightMargin = 0f
    private var mPrevRate = 0f
    /**
     * Index of the segment that contains mCurrentCancelRate, read by drawProgress to place the
     * indicator.
     */
    private var mScaleCount = 0
    private var mIsInitProgressWith = false

    /**
     * Formats labels with two decimals, for example 5f as "5.00" and 12.5f as "12.50".
     */
    private val mDf = DecimalFormat("#.00")

    fun setLeftRightMargin(leftRightMargin : Float) : CancelRateTargetProgressBar{
        mLeftRightMargin = leftRightMargin
        return this
    }

    fun setProgressEnable(progressEnable : Boolean) : CancelRateTargetProgressBar{
        mProgressEnable = progressEnable
        return this
    }

    fun setCancelRateArray(array : ArrayList<Float>) : CancelRateTargetProgressBar{
        mCancelRateArray = array
        return this
    }

    /**
     * Reads mLeftRightMargin and mProgressEnable, so the chained setters must run before it. The
     * gradient runs from x 0 to the bar width, with grey tones when disabled and blue to red when
     * enabled.
     */
    fun setCurrentCancelRate(rate : Float) {
        mNextRate = 0f
        mCurrentCancelRate = rate
        if (!mIsInitProgressWith){
            mProgressWith = (ViewUtils.getScreenWidth(this) - mLeftRightMargin).toInt()
            mIsInitProgressWith = true
        }
        val shader = LinearGradient(
            0f,
            mProgressHeight,
            mProgressWith.toFloat(),
            mProgressHeight,
            ViewUtils.getColor(this,if (!mProgressEnable) R.color.color_999999 else R.color.text_selected_blue),
            ViewUtils.getColor(this,if (!mProgressEnable) R.color.text_selected_unable_gary else R.color.red),
            Shader.TileMode.CLAMP
        )
        mProgressBgPaint.shader = shader
        mRatePaint.color = ViewUtils.getColor(this,if (!mProgressEnable) R.color.color_999999 else R.color.text_selected_blue)
        invalidate()
    }

    /**
     * drawRate must run before drawProgress because it computes mScaleCount, which drawProgress
     * uses.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawProgressBarBackground(canvas)
        drawRate(canvas)
        drawScale(canvas)
        drawProgress(canvas)
    }

    /**
     * Centres the indicator in segment mScaleCount. For example, a width of 900 with 4 boundaries
     * gives section 300, and mScaleCount 1 puts the bitmap's left edge at 300 + 150 - mRadius/2.
     */
    private fun drawProgress(canvas: Canvas?) {
        mCurrentCancelRate?.let {
            // A rate of exactly 0 draws no indicator.
            if (it == 0f){
                return@let
            }

            val section = (mProgressWith /( mCancelRateArray.size - 1))
            val startX = mScaleCount*section + section/2.0f - mRadius/2f
            // With a 10dp tick, a 4dp bar and an 8dp bitmap this gives 10 - 4 - 2 = 4dp, so the
            // bitmap spans 4 to 12dp and is centred on the bar's centre line at 8dp.
            val startY = mScaleStrokeHeight - mProgressHeight - (mRadius - mProgressHeight) / 2
            val resId = if (mProgressEnable) R.drawable.ic_progress_indicator else R.drawable.ic_progress_unable_indicator
            val bitmap = getBitmap(resId, mRadius.toInt(), mRadius.toInt())
            canvas?.drawBitmap(bitmap, startX, startY, mCancelRatePaint)
        }
    }

    /**
     * The baseline sits above the view's bottom by the font's extra padding outside ascent and
     * descent. Each label is drawn at its boundary x, which is index times the integer segment
     * width.
     */
    private fun drawRate(canvas: Canvas?) {
        val fontMetrics = mRatePaint.getFontMetrics()
        val fontTotalHeight =
            fontMetrics.bottom - fontMetrics.descent + fontMetrics.ascent - fontMetrics.top
        val hintTextWidth = mProgressWith /( mCancelRateArray.size - 1)
        // The search runs only while mNextRate is 0 and stops at the first boundary above the
        // current rate. For [0, 5, 10, 101] and a rate of 7, index 1 finds 7 < 10, which sets
        // mNextRate to 10 and mScaleCount to 1, with mPrevRate at 5.
        mCancelRateArray.forEachIndexed { index, fl ->
            mNextRate?.let {
                if (it == 0f){
                    if (mCurrentCancelRate >= fl){
                        mPrevRate = fl
                    }
                    if ((index + 1) <= (mCancelRateArray.size - 1)){
                        if (mCurrentCancelRate < mCancelRateArray[index + 1]){
                            mNextRate = mCancelRateArray[index + 1]
                            mScaleCount = index
                        }
                    }
                }
            }
            mRatePaint.textAlign = if (index == 0) {
                Paint.Align.LEFT
            } else{
                Paint.Align.CENTER
            }
            // The last boundary gets no label and only closes the final segment.
            if (index == mCancelRateArray.size - 1){

            }else{
                // The first label is "0", left-aligned at x 0 so it stays inside the view. The
                // others are centred on their boundary.
                canvas?.drawText(
                    if (index == 0) "0" else "${mDf.format(fl)}%",
                    (index * hintTextWidth).toFloat(),
                    height - fontTotalHeight,
                    mRatePaint
                )
            }
        }
    }

    /**
     * Ticks are drawn only at inner boundaries, indices 1 to size - 2. A wide white line is drawn
     * first and a half-width coloured line over it, which leaves a white edge on each side.
     */
    private fun drawScale(canvas: Canvas?) {
        val segmentWidth = mProgressWith / (mCancelRateArray.size - 1)
        for (index in 1 until mCancelRateArray.size - 1) {
            mScaleStrokePaint.strokeWidth = mScaleStrokeWith
            mScaleStrokePaint.color = ViewUtils.getColor(this,R.color.white)
            canvas?.drawLine(
                (index * segmentWidth).toFloat(),
                0f,
                (index * segmentWidth).toFloat(),
                ViewUtils.dp2px(this,10f),
                mScaleStrokePaint
            )

            mScaleStrokePaint.strokeWidth = mScaleStrokeWith / 2
            mScaleStrokePaint.color = ViewUtils.getColor(this,if (!mProgressEnable) R.color.text_selected_unable_gary else R.color.text_selected_blue)
            canvas?.drawLine(
                (index * segmentWidth).toFloat(),
                0f,
                (index * segmentWidth).toFloat(),
                ViewUtils.dp2px(this,10f),
                mScaleStrokePaint
            )
        }
    }

    /**
     * Decodes the resource on every call and scales it to exactly newWidth by newHeight with
     * filtering.
     */
    private fun getBitmap(stepBgRes: Int, newWidth: Int, newHeight: Int): Bitmap {
        val bitmap = BitmapFactory.decodeResource(resources, stepBgRes)
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        matrix.postScale(newWidth / width.toFloat(), newHeight / height.toFloat())
        val createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        return createBitmap
    }

    private fun drawProgressBarBackground(canvas: Canvas?) {
        // The ends are inset by half the stroke width because round caps extend that far. The y
        // value is 10 - (4 - 2) = 8dp, so the 4dp stroke spans 6 to 10dp and its bottom meets the
        // tick ends.
        val startX = mProgressHeight / 2
        val stopX = mProgressWith - (mProgressHeight / 2)
        val stopY = mScaleStrokeHeight - (mProgressHeight - mProgressHeight / 2)
        canvas?.drawLine(startX.toFloat(), stopY, stopX.toFloat(), stopY, mProgressBgPaint)
    }

    private fun initPaint() {
        mProgressBgPaint.apply {
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.ROUND; // 设置圆角
            strokeWidth = mProgressHeight.toFloat()
            isAntiAlias = true
            isDither = true
        }

        mScaleStrokePaint.apply {
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.BEVEL
            isAntiAlias = true
            isDither = true
        }

        mRatePaint.apply {
            isAntiAlias = true
            isDither = true
            textSize = ViewUtils.sp2px(this@CancelRateTargetProgressBar,12f)
        }

    }

    /**
     * Keeps an exact height. Otherwise the height becomes the label margin plus the tick height
     * plus the full font height, also as EXACTLY. The width spec passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec;
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        heightMeasureSpec = when (mode) {
            MeasureSpec.EXACTLY -> MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            MeasureSpec.AT_MOST -> {
                val parent = parent
                if (parent is ViewGroup && height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    val h: Int = parent.measuredHeight
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST)
                } else {
                    // For example, 5dp + 10dp + (bottom - top) of the 12sp text font.
                    val fontMetrics: Paint.FontMetrics = mRatePaint.getFontMetrics()
                    val fontTotalHeight = fontMetrics.bottom - fontMetrics.top
                    MeasureSpec.makeMeasureSpec(
                        (mRateTextMarginTop + mScaleStrokeHeight + fontTotalHeight).toInt(),
                        MeasureSpec.EXACTLY
                    )
                }
            }
            else -> {
                val fontMetrics: Paint.FontMetrics = mRatePaint.getFontMetrics()
                val fontTotalHeight = fontMetrics.bottom - fontMetrics.top
                MeasureSpec.makeMeasureSpec(
                    (mRateTextMarginTop + mScaleStrokeHeight + fontTotalHeight).toInt(),
                    MeasureSpec.EXACTLY
                )
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
