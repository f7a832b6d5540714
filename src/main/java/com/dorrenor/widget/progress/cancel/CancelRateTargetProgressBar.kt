/*
 * Draws a horizontal threshold bar for a cancel rate: a gradient line, tick marks between
 * thresholds, percentage labels, and a bitmap marker over the segment that holds the current rate.
 * Callers chain setCancelRateArray, setProgressEnabled and setHorizontalPadding, then call
 * setCurrentCancelRate. That call builds the gradient and label color from the enabled flag and
 * the width, then triggers a redraw. onDraw paints the line, labels, ticks and marker in that
 * order; drawLabels finds the segment index that drawIndicator reads, so the two must keep that
 * order. onSizeChanged recomputes the usable width and reruns setCurrentCancelRate.
 */
package com.dorrenor.widget.progress.cancel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.dmap.api.ResourceUtils
import com.dorrenor.widget.R
import java.text.DecimalFormat

class CancelRateTargetProgressBar : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundColor(ResourceUtils.getColor(this,android.R.color.transparent))
        initPaints()
    }

    private var cancelRate = 0.0f//当前的取消率
    private var horizontalPadding = 0.0f
    /**
     * Replaced by view width minus horizontalPadding in onSizeChanged or the first
     * setCurrentCancelRate; every step, tick, label and gradient position derives from it.
     */
    private var progressWidth: Int = ResourceUtils.getViewWidth(this)//进度条长度
    private var strokeWidth: Float = ResourceUtils.dpToPx(this, 4.0f)//进度条默认宽度
    private val progressPaint: Paint = Paint() //进度条画笔
    private val tickStrokeWidth = ResourceUtils.dpToPx(this, 2.0f)//刻度默认宽度
    private val topPadding = ResourceUtils.dpToPx(this, 5.0f)//上内边距
    private val tickLength: Float = ResourceUtils.dpToPx(this, 10.0f)//刻度的长度
    private val indicatorSize: Float = ResourceUtils.dpToPx(this, 8.0f)//指示器的长度
    private val tickPaint: Paint = Paint()//刻度画笔
    private val labelPaint: Paint = Paint()//文字画笔
    private val indicatorPaint: Paint = Paint()//指示器的画笔
    /**
     * Ascending thresholds; n values give n-1 segments, n-2 interior ticks and n-1 labels, since
     * the last value is not labelled.
     */
    private var mCancelRateArray = ArrayList<Float>()//取消率的刻度数据
    private var progressEnabled: Boolean = true//进度条是否可用
    /**
     * Upper bound of the segment holding cancelRate; 0 means drawLabels has not searched since the
     * last setCurrentCancelRate.
     */
    private var nextCancelRate: Float = 0f
    private var prevCancelRate: Float = 0f
    /**
     * Segment index written by drawLabels and read by drawIndicator.
     */
    private var currentIndex = 0
    private var widthInitialized = false // 防止重复初始化
    /**
     * Always two decimals and no leading zero, e.g. 5f gives "5.00" and 0.5f gives ".50".
     */
    private val percentFormat = DecimalFormat("#.00")

    private fun initPaints() {
        // 进度条画笔
        progressPaint.apply {
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.ROUND
            strokeWidth = this@CancelRateTargetProgressBar.strokeWidth
            isAntiAlias = true
            isDither = true
        }

        tickPaint.apply {
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.BEVEL
            isAntiAlias = true
            isDither = true
        }

        labelPaint.apply {
            isAntiAlias = true
            isDither = true
            textSize = ResourceUtils.spToPx(this@CancelRateTargetProgressBar, 12f)
        }
    }


    private fun drawTicks(canvas: Canvas?) {
        val tickCount = (mCancelRateArray.size - 1)
        // Integer division: width 1003 with five thresholds gives spacing 250, so ticks land at
        // 250, 500 and 750.
        val spacing = (progressWidth / tickCount)

        // Only interior boundaries get ticks; indices 0 and tickCount are the bar's ends.
        for (i in 1 until tickCount) {
            val x = (spacing * i).toFloat()

            // 白色外描边
            tickPaint.strokeWidth = tickStrokeWidth
            tickPaint.color =
                ResourceUtils.getColor(this@CancelRateTargetProgressBar,R.color.white)
            canvas?.drawLine(
                x, 0f, x,
                ResourceUtils.dpToPx(this@CancelRateTargetProgressBar, 10f), tickPaint
            )

            // 彩色内描边
            tickPaint.strokeWidth = tickStrokeWidth / 2
            tickPaint.color =
                if (!progressEnabled)
                    ResourceUtils.getColor(this@CancelRateTargetProgressBar,R.color.text_selected_unable_gary)
                else
                    ResourceUtils.getColor(this@CancelRateTargetProgressBar,R.color.text_selected_blue)
            canvas?.drawLine(
                x, 0f, x,
                ResourceUtils.dpToPx(this@CancelRateTargetProgressBar, 10f), tickPaint
            )
        }
    }

    private fun drawLabels(canvas: Canvas?) {
        val fm = labelPaint.fontMetrics
        // Ascent and top are negative, so this subtracts the font's gaps (bottom minus descent
        // plus ascent minus top) from the height to keep glyphs just above the bottom edge.
        val baselineY = height - (fm.bottom - fm.descent + fm.ascent - fm.top)
        val step = (progressWidth / (mCancelRateArray.size - 1))

        // Default when no threshold exceeds the rate: the marker goes over the last segment.
        if (nextCancelRate == 0f) currentIndex = mCancelRateArray.size - 2
        mCancelRateArray.forEachIndexed { index, value ->
            if (nextCancelRate == 0f) {
                if (cancelRate >= value) {
                    prevCancelRate = value
                }
                if (index + 1 <= mCancelRateArray.size - 1) {
                    if (cancelRate < mCancelRateArray[index + 1]) {
                        nextCancelRate = mCancelRateArray[index + 1]
                        currentIndex = index
                    }
                }
            }
            // Left-aligning the first label keeps "0" from being clipped at x 0.
            labelPaint.textAlign = if (index == 0) Paint.Align.LEFT else Paint.Align.CENTER
            if (index != (mCancelRateArray.size - 1)) {
                canvas?.drawText(
                    if (index == 0) "0" else percentFormat.format(value) + "%",
                    (step * index).toFloat(),
                    baselineY, labelPaint
                )
            }

        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawProgressLine(canvas)
        drawLabels(canvas)
        drawTicks(canvas)
        drawIndicator(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specHeightMode = MeasureSpec.getMode(heightMeasureSpec)

        val computedHeightSpec = when (specHeightMode) {
            MeasureSpec.EXACTLY -> {
                val specHeightSize = MeasureSpec.getSize(heightMeasureSpec)
                MeasureSpec.makeMeasureSpec(specHeightSize, MeasureSpec.EXACTLY)
            }
            MeasureSpec.AT_MOST -> {
                if (parent is ViewGroup && MeasureSpec.getSize(heightMeasureSpec) == ViewGroup.LayoutParams.MATCH_PARENT) {
                    MeasureSpec.makeMeasureSpec((parent as ViewGroup).measuredHeight, MeasureSpec.AT_MOST)
                } else {
                    val fm = labelPaint.fontMetrics
                    val textHeight = fm.bottom - fm.top
                    MeasureSpec.makeMeasureSpec(
                        (topPadding + tickLength + textHeight).toInt(),
                        MeasureSpec.EXACTLY
                    )
                }
            }
            else -> {
                val fm = labelPaint.fontMetrics
                val textHeight = fm.bottom - fm.top
                MeasureSpec.makeMeasureSpec(
                    (topPadding + tickLength + textHeight).toInt(),
                    MeasureSpec.EXACTLY
                )
            }
        }

        // Only the height spec is replaced; the width spec passes through.
        super.onMeasure(widthMeasureSpec, computedHeightSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        progressWidth = (w - horizontalPadding).toInt()
        widthInitialized = true
        // Rebuilds the gradient for the new width and resets the segment search.
        setCurrentCancelRate(cancelRate)
    }
    fun setCurrentCancelRate(rate: Float) {
        nextCancelRate = 0f
        this.cancelRate = rate
        if (!widthInitialized) {
            progressWidth = (ResourceUtils.getViewWidth(this) - horizontalPadding).toInt()
            widthInitialized = true
        }
        Log.e("mProgressWith", "${progressWidth}")
        // The gradient spans x 0 to progressWidth with CLAMP, so it is fixed to the width at this
        // call; setProgressEnabled does not recolor the line or labels until this method runs
        // again.
        val sweepGradient = LinearGradient(
            0f, strokeWidth, progressWidth.toFloat(), strokeWidth,
            if (progressEnabled) ResourceUtils.getColor(this@CancelRateTargetProgressBar,R.color.text_selected_blue) else ResourceUtils.getColor(this@CancelRateTargetProgressBar,R.color.color_999999),
            if (progressEnabled) ResourceUtils.getColor(this@CancelRateTargetProgressBar,R.color.red) else ResourceUtils.getColor(this@CancelRateTargetProgressBar,R.color.text_selected_unable_gary),
            Shader.TileMode.CLAMP
        )

        progressPaint.shader = sweepGradient
        labelPaint.color =
            if (progressEnabled) ResourceUtils.getColor(this@CancelRateTargetProgressBar,R.color.text_selected_blue) else ResourceUtils.getColor(this@CancelRateTargetProgressBar,R.color.color_999999)
        invalidate()
    }


    /**
     * Stored by reference without redrawing; needs at least two values, since the draw methods
     * divide the width by size minus one.
     */
    fun setCancelRateArray(array: ArrayList<Float>): CancelRateTargetProgressBar {
        this.mCancelRateArray = array
        return this
    }

    fun setProgressEnabled(progressEnabled: Boolean): CancelRateTargetProgressBar {
        this.progressEnabled = progressEnabled
        return this
    }

    /**
     * Only subtracted when progressWidth is next computed; drawing still starts at x 0.
     */
    fun setHorizontalPadding(horizontalPadding: Float): CancelRateTargetProgressBar {
        this.horizontalPadding = horizontalPadding
        return this
    }

    private fun drawIndicator(canvas: Canvas?) {
        // A rate of exactly zero draws no marker.
        if (cancelRate == 0.0f) return
        val step = (progressWidth / (mCancelRateArray.size - 1)).toFloat()

        // The marker sits in the middle of its segment, not at the rate's position: step 250 and
        // index 1 give centerX 375.
        val centerX = currentIndex * step + step / 2f
        val left = centerX - indicatorSize / 2f
        // Centers the bitmap on the bar: with tick length 10, stroke 4 and indicator 8 (dp), top
        // is 10 - 4 - 2 = 4, so the marker spans 4 to 12 around the bar's center at 8.
        val top: Float = tickLength - strokeWidth - (indicatorSize - strokeWidth) / 2
        val drawableRes =
            if (!progressEnabled) R.drawable.ic_progress_unable_indicator else R.drawable.ic_progress_indicator
        // Decoded and scaled anew on every draw.
        val selectIndicator =
            loadScaledBitmap(
                drawableRes,
                indicatorSize.toInt(),
                indicatorSize.toInt()
            )
        canvas?.drawBitmap(selectIndicator, left, top, indicatorPaint)
    }

    private fun loadScaledBitmap(resId: Int, newWidth: Int, newHeight: Int): Bitmap {
        val bm = BitmapFactory.decodeResource(resources, resId)
        val width = bm.width
        val height = bm.height
        val matrix = Matrix()
        // Separate x and y factors stretch the bitmap to exactly newWidth by newHeight, ignoring
        // aspect ratio.
        matrix.postScale(newWidth.toFloat() / width, newHeight.toFloat() / height)

        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }

    private fun drawProgressLine(canvas: Canvas?) {
        val halfStroke = strokeWidth / 2
        // With default sizes the center line is 10 - 4 + 2 = 8 dp, so the bar's bottom edge meets
        // the bottom of the 10 dp ticks.
        val y = tickLength - strokeWidth + halfStroke
        // Round caps extend halfStroke past each end, so the inset keeps the bar within 0 to
        // progressWidth.
        canvas?.drawLine(
            halfStroke,
            y,
            (progressWidth - halfStroke), y, progressPaint
        )
    }

    private var viewCache: HashMap<Int, View>? = null

    open fun findCachedViewById(id: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }

        // The first lookup for an id uses findViewById and stores the result; later lookups return
        // it until clearCachedViews empties the map.
        val view = this.viewCache!![id] ?: findViewById<View>(id).also { this.viewCache!![id] = it }
        return view
    }
    open fun clearCachedViews() {
        this.viewCache?.clear()
    }
}
