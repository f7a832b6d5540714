/*
 * Draws a gradient progress line over a thinner grey track for the base bar's hooks.
 * setRealProgress clamps the requested fraction into mCurrentProgress. setCurrentProgress turns
 * that stored fraction into endpoints for both lines, then calls initProgressPrepare to set the
 * cap and gradient and invalidate. The draw methods only replay the cached endpoints. The progress
 * end is read from mCurrentProgress, not from the argument, so setRealProgress must run first for
 * a new value to show.
 */
package com.bralevex.library.activity.view.progress.online

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.progress.base.BaseProgressBar
import com.bralevex.library.color
import com.bralevex.library.dp

/**
 * desc : 线条样式的渐变进度条
 */
class OnlineProgressBar : BaseProgressBar {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var mProgressStartX = 0f

    private var mProgressStartY = 0f

    private var mProgressEndX = 0f

    private var mProgressEndY = 0f

    private var mProgressBarBgStartX = 0f

    private var mProgressBarBgStartY = 0f

    private var mProgressBarBgEndX = 0f

    private var mProgressBarBgEndY = 0f

    /**
     * Full stroke width of the progress line and, truncated to Int, the view's raw height; the
     * track uses half of it.
     */
    private val mProgressHeight = dp(4f)

    private var mCurrentProgress = 0f

    private val mProgressBarBgPaint: Paint by lazy {
        Paint().also {
            it.color = color(R.color.gary)
            it.strokeCap = Paint.Cap.ROUND
            it.style = Paint.Style.FILL
            it.strokeJoin = Paint.Join.ROUND
            it.strokeWidth = (mProgressHeight / 2)
            it.isAntiAlias = true
            it.isDither = true
        }
    }

    private val mProgressBarPaint: Paint by lazy {
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.strokeWidth = mProgressHeight
        paint.isAntiAlias = true
        paint.isDither = false
        paint.strokeJoin = Paint.Join.ROUND;
        paint
    }

    override fun drawProgress(canvas: Canvas) {
        canvas.drawLine(
            mProgressStartX,
            mProgressStartY,
            mProgressEndX,
            mProgressEndY,
            mProgressBarPaint
        )
    }

    override fun drawProgressBarBackground(canvas: Canvas) {
        canvas.drawLine(
            mProgressBarBgStartX,
            mProgressBarBgStartY,
            mProgressBarBgEndX,
            mProgressBarBgEndY,
            mProgressBarBgPaint
        )
    }

    override fun initProgressPrepare(targetProgress: Float) {
        // A zero-length line with a round cap would still paint a dot, so a butt cap is used when
        // there is no progress.
        mProgressBarPaint.strokeCap =
            if (targetProgress > 0) Paint.Cap.ROUND else Paint.Cap.BUTT
        // The gradient spans only the current progress line, so the whole colour range is
        // stretched over however long that line is.
        val shader = LinearGradient(
            mProgressStartX, mProgressStartY,
            mProgressEndX, mProgressEndY,
            color(if (progressBarIsEnable()) R.color.text_selected_blue else R.color.color_999999),
            color(if (progressBarIsEnable()) R.color.text_normal_blue else R.color.text_selected_unable_gary),
            Shader.TileMode.CLAMP
        )
        mProgressBarPaint.shader = shader
        invalidate()
    }

    override fun setCurrentProgress(targetProgress: Float) {
        // A round cap overhangs by half the stroke width; the track's stroke is half the height,
        // so a quarter-height inset keeps its painted ends at progressBarPaddingLeft and
        // progressBarRealWidth.
        mProgressBarBgStartX = (progressBarPaddingLeft + mProgressHeight / 4)
        mProgressBarBgStartY = (mProgressHeight / 2)
        mProgressBarBgEndX = (progressBarRealWidth - mProgressHeight / 4)
        mProgressBarBgEndY = (mProgressBarBgStartY)

        val currentProgress = (mCurrentProgress * progressBarRealWidth)
        mProgressStartY = (mProgressBarBgStartY)
        mProgressEndY = (mProgressBarBgEndY)
        if (targetProgress > 0) {
            // With height 4, padding 20, real width 300 and fraction 0.5, the line runs from 22 to
            // 170 and its round caps paint 20 to 172.
            mProgressStartX = (progressBarPaddingLeft + mProgressHeight / 2)
            mProgressEndX = (mProgressStartX + currentProgress - mProgressHeight / 2)
        } else {
            mProgressStartX = (progressBarPaddingLeft.toFloat())
            mProgressEndX = (mProgressStartX)
        }
        initProgressPrepare(targetProgress)
    }

    override fun setRealProgress(targetProgress: Float): Float {
        // Clamps the input, for example 1.3 to 1 and -0.2 to 0, and returns the value that was
        // stored.
        val progress = when {
            targetProgress < 0 -> 0f
            targetProgress > 1 -> 1f
            else -> targetProgress
        }
        mCurrentProgress = progress
        return progress
    }

    override fun viewRawHeight(): Int {
        return (mProgressHeight).toInt()
    }
}
