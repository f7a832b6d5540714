/*
 * Draws a thin horizontal progress bar as two stroked lines: a grey background track, with a
 * gradient-filled progress segment drawn over it. The base class supplies the left padding, the
 * real width and the enabled state. setRealProgress clamps and stores the fraction.
 * setCurrentProgress then recomputes the coordinates of both lines and calls initProgressPrepare,
 * which rebuilds the gradient over those coordinates and invalidates. setRealProgress must
 * therefore run before setCurrentProgress for a new length to show, and the gradient always spans
 * the latest endpoints.
 */
package com.bralevex.library.activity.view.progress.sign

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet

import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.progress.base.BaseProgressBar
import com.bralevex.library.dpToPx
import com.bralevex.library.getColor

class SignProgressBar : BaseProgressBar {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The stroke is half this height and the lines sit at y = height/2, so the stroke is
     * vertically centered within the height reported by viewRawHeight.
     */
    private val mProgressHeight = dpToPx(4f)
    private val mProgressBarBgPaint: Paint by lazy {
        Paint().apply {
            color = getColor(R.color.gary)
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.ROUND
            strokeWidth = mProgressHeight/2
            isAntiAlias = true
            isDither = true
        }
    }
    private var mProgressBarBgStartX:Float = 0f
    private var mProgressBarBgStartY:Float = 0f
    private var mProgressBarBgEndX:Float = 0f
    private var mProgressBarBgEndY:Float = 0f
    private val mProgressBarPaint: Paint by lazy {
        Paint().apply {
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.ROUND
            strokeWidth = mProgressHeight/2
            isAntiAlias = true
            isDither = true
        }
    }
    private var mProgressStartX: Float = 0f
    private var mProgressStartY: Float = 0f
    private var mProgressEndX: Float = 0f
    private var mProgressEndY: Float = 0f

    private var mCurrentProgress = 0f

    override fun drawProgress(canvas: Canvas) {
        mProgressBarPaint.let {
            canvas.drawLine(
                mProgressStartX,
                mProgressStartY,
                mProgressEndX,
                mProgressEndY,
                it
            )
        }
    }

    override fun drawProgressBarBackground(canvas: Canvas) {
        mProgressBarBgPaint.let {
            canvas.drawLine(
                mProgressBarBgStartX,
                mProgressBarBgStartY,
                mProgressBarBgEndX,
                mProgressBarBgEndY,
                it
            )
        }
    }

    override fun initProgressPrepare(progress: Float) {
        mProgressBarPaint.let {
            // A zero-length line with a round cap would still draw a dot, so zero progress
            // switches to a butt cap, which draws nothing.
            it.strokeCap = if (progress > 0) Paint.Cap.ROUND else Paint.Cap.BUTT
        }
        val shader = LinearGradient(
            mProgressStartX,
            mProgressStartY,
            mProgressEndX,
            mProgressEndY,
            getColor(if (progressBarIsEnable()) R.color.color_FFE5A8 else R.color.color_999999),
            getColor(if (progressBarIsEnable()) R.color.color_FCA33E else R.color.text_selected_unable_gary),
            Shader.TileMode.CLAMP
        )
        mProgressBarPaint.shader = shader
        invalidate()
    }

    override fun setCurrentProgress(progress: Float) {
        // The track is inset by a quarter of the height at both ends; the progress segment starts
        // half a height in and is shortened by the same amount. With height 8px, paddingLeft 0,
        // real width 200 and a stored fraction of 0.5, the track runs from 2 to 198 at y 4 and the
        // progress from 4 to 100.
        mProgressBarBgStartX = progressBarPaddingLeft + mProgressHeight / 4
        mProgressBarBgStartY = mProgressHeight / 2
        mProgressBarBgEndX = progressBarRealWidth - mProgressHeight / 4
        mProgressBarBgEndY = mProgressBarBgStartY
        // The length comes from the fraction stored by setRealProgress; the progress argument only
        // chooses between this branch and the zero-length one.
        val realProgressWidth = (progressBarRealWidth * mCurrentProgress)

        mProgressStartY = mProgressBarBgStartY
        mProgressEndY = mProgressBarBgEndY

        if (progress > 0) {
            mProgressStartX = progressBarPaddingLeft  + mProgressHeight / 2
            mProgressEndX = mProgressStartX + realProgressWidth - mProgressHeight / 2
        } else {
            mProgressStartX = progressBarPaddingLeft.toFloat()
            mProgressEndX = mProgressStartX
        }
        initProgressPrepare(progress)
    }

    override fun setRealProgress(progress: Float): Float {
        // Clamps to [0,1], so -0.2 gives 0 and 1.5 gives 1, and stores the result for the next
        // setCurrentProgress.
        val p = when {
            progress < 0 -> 0f
            progress > 1.0f -> 1.0f
            else -> progress
        }
        mCurrentProgress = p
        return p
    }

    override fun viewRawHeight(): Int = mProgressHeight.toInt()
}
