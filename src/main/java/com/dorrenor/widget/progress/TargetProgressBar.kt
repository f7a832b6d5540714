/*
 * Draws a horizontal bar as two stroked lines: a full-width gray track, and over it a gradient
 * line running from the left padding to a point set by a progress fraction. The constructor reads
 * progress_height, default 4dp, as the thickness and builds the paints. setProgress clamps the
 * fraction to 0..1, recomputes the geometry, rebuilds the gradient shader and invalidates.
 * onLayout records the padding and width and recomputes the geometry, and onDraw paints the track
 * first, then the gradient on top. The thickness also becomes the measured height when the height
 * is not given exactly.
 */
package com.dorrenor.widget.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt

import com.dmap.api.ResourceUtils
import com.dorrenor.widget.R

/**
 * @ClassName: TargetProgressBar
 * @Description: 目标与奖励ProgressBar
 */
class TargetProgressBar : View {
    private var gradientEndY: Float = 0f
    private var gradientStartY: Float = 0f
    private var fillStartY: Float = 0f
    private var trackWidth: Int = 0
    private var viewWidth: Int = 0
    private var fillStartX: Float = 0f
    private var progress: Float = 0f
    private var fillEndY: Float = 0f
    private var thumbX: Float = 0f
    private var radius: Float = 0f
    private var gradientEndX: Float = 0f
    private var fillEndX: Float = 0f
    /**
     * Bar thickness read from progress_height; radius is half of it.
     */
    private var height: Float = 0f
    private var gradientStartX: Float = 0f

    private var leftPadding = 0
    private var rightPadding = 0

    /**
     * Starts at -1, so the first call with any value in 0..1 passes the change check in
     * setProgress.
     */
    private var lastProgress: Float = -1f

    /**
     * Colour of the full-width track line drawn by drawFill.
     */
    @ColorInt
    private var defaultColor: Int = ResourceUtils.color(this, R.color.gary)

    private var fillPaint: Paint = Paint()

    private var gradientPaint: Paint = Paint()

    /**
     * Read only inside updateGradient, so a change shows after the next setProgress call with a
     * different value.
     */
    var progressEnable: Boolean = true
        set(value) {
            field = value
        }

    private val rawHeight: Float
        get() = height

    private fun updateGradient(p: Float) {
        // A round cap draws a dot even on a zero-length line, so a butt cap is used at progress 0,
        // where the gradient line has zero length.
        gradientPaint.strokeCap = if (p > 0) Paint.Cap.ROUND else Paint.Cap.BUTT
        computeLayout()

        // A horizontal gradient across the filled span; CLAMP extends the end colours past it.
        // Normal to selected blue when enabled, gray to unable gray when not.
        val shader = LinearGradient(
            gradientStartX,
            radius,
            gradientEndX,
            radius,
            ResourceUtils.color(
                this, when (progressEnable) {
                    true -> R.color.text_normal_blue
                    false -> R.color.color_999999
                }
            ),
            ResourceUtils.color(
                this, when (progressEnable) {
                    true -> R.color.text_selected_blue
                    false -> R.color.text_selected_unable_gary
                }
            ),
            Shader.TileMode.CLAMP
        )
        gradientPaint.shader = shader

        invalidate()
    }

    /**
     * Stores and returns the clamped value, for example 1.3 becomes 1.0 and -0.2 becomes 0.0.
     */
    private fun clampProgress(p: Float): Float {
        progress = p
        if (progress > 1.0f) {
            progress = 1.0f
        }
        if (progress < 0.0f) {
            progress = 0.0f
        }
        return progress
    }

    private fun computeLayout() {
        // Maps progress onto the track and keeps it between the paddings: width 200 with padding
        // 10 on each side gives a track of 180, so progress 0.5 puts thumbX at 90 + 10 = 100.
        thumbX = progress * trackWidth + paddingLeft
        if (thumbX < leftPadding) {
            thumbX = leftPadding.toFloat()
        } else if (thumbX > viewWidth - rightPadding) {
            thumbX = (viewWidth - rightPadding).toFloat()
        }

        val cy = height
        // The track is inset by half a radius at each end; its y works out to height / 2, for
        // example height 8 and radius 4 give (8 - 4) / 2 + 2 = 4.
        fillStartX = leftPadding.toFloat() + radius / 2
        fillStartY = (cy - radius) / 2 + radius / 2
        fillEndX = (viewWidth - rightPadding).toFloat() - radius / 2
        fillEndY = (cy - radius) / 2 + radius / 2

        // At zero progress every gradient point collapses to the origin, so the gradient line
        // draws nothing.
        if (progress == 0.0f) {
            gradientStartX = 0.0f
            gradientEndX = 0.0f
            gradientStartY = 0.0f
            gradientEndY = 0.0f
        } else {
            // The gradient starts a full radius in from the left padding and ends at thumbX, on
            // the same centre line as the track.
            gradientStartX = leftPadding.toFloat() + radius
            gradientEndX = thumbX
            gradientStartY = (cy - radius) / 2 + radius / 2
            gradientEndY = (cy - radius) / 2 + radius / 2
        }
    }

    /**
     * The order matters: the track first, so the gradient is painted over it.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawFill(canvas)
        drawGradient(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Width and padding are only known after layout; until then trackWidth and viewWidth are
        // 0.
        leftPadding = paddingLeft
        rightPadding = paddingRight
        viewWidth = width
        trackWidth = (viewWidth - leftPadding - rightPadding)
        computeLayout()
    }

    /**
     * Height is not derived from content. An exact size is kept, and the match_parent branch takes
     * the parent's measured height as an upper bound. Any other mode, such as wrap_content, uses
     * the bar thickness exactly, 4dp by default.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val height: Int
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
        } else if (heightMode == MeasureSpec.AT_MOST && parent is ViewGroup && heightSize == ViewGroup.LayoutParams.MATCH_PARENT) {
            // match_parent, set to parent's height
            val parentParams = parent as ViewGroup
            val parentHeight = parentParams.measuredHeight
            height = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
        } else {
            height = MeasureSpec.makeMeasureSpec(rawHeight.toInt(), MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, height)
    }

    fun setProgress(progress: Float) {
        // Compares the unclamped value, so 1.5 followed by 2.0 both trigger a rebuild even though
        // both clamp to 1.0.
        if (lastProgress != progress) {
            updateGradient(clampProgress(progress))
            lastProgress = progress
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {

        // The typed array must be recycled once read, as it is below.
        val a = context.obtainStyledAttributes(attrs, R.styleable.TargetProgressBar)

        height = a.getDimension(R.styleable.TargetProgressBar_progress_height, ResourceUtils.dp(this, 4f))
        radius = height / 2

        a.recycle()
    }

    private fun drawGradient(canvas: Canvas?) {
        canvas?.drawLine(
            gradientStartX,
            gradientStartY,
            gradientEndX,
            gradientEndY,
            gradientPaint
        )
    }

    /**
     * The track stroke is radius wide, half the thickness, while the gradient stroke is the full
     * thickness, so the gradient is thicker than the track it covers.
     */
    private fun initPaints() {
        fillPaint.color = defaultColor
        fillPaint.strokeCap = Paint.Cap.ROUND
        fillPaint.style = Paint.Style.FILL
        fillPaint.strokeJoin = Paint.Join.ROUND
        fillPaint.strokeWidth = radius
        fillPaint.isAntiAlias = true
        fillPaint.isDither = true

        gradientPaint.style = Paint.Style.FILL
        gradientPaint.strokeJoin = Paint.Join.ROUND
        gradientPaint.strokeWidth = height
        gradientPaint.isAntiAlias = true
        gradientPaint.isDither = true

    }

    private fun drawFill(canvas: Canvas?) {
        canvas?.drawLine(fillStartX, fillStartY, fillEndX, fillEndY, fillPaint)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attributes are read before the paints are set up, because the stroke widths come from
        // height and radius.
        setBackgroundColor(ResourceUtils.color(this, android.R.color.transparent))

        readAttributes(context, attrs)
        initPaints()
    }
}
