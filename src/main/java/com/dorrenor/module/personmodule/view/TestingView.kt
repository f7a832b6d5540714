/*
 * Draws a fixed 103 dp radar-like indicator. It has a white outer ring, a filled disc, two thin
 * inner rings and a centre dot, plus a line and a fading sweep that rotate about the centre. A
 * ValueAnimator drives degree from 0 to 360 every 2 seconds without end. Each update redraws the
 * view. start and stop toggle the sweep shading and run or end the animator. Paint and animator
 * exist only after initAttributes; before that, onDraw draws nothing and start/stop do nothing.
 */
package com.dorrenor.module.personmodule.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.torsavio.module.basecommon.extens.dp2px
import com.dorrenor.module.personmodule.R
import com.dorrenor.widget.view.BaseSubView

class TestingView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseSubView(mContext, attrs, defStyleAttr) {

    private var paint: Paint? = null

    // Set by the animator's update listener
    private var degree: Float = 0f
        @Keep
        set(value) {
            field = value
            invalidate()
        }

    private var animator: ValueAnimator? = null

    private var sweepEnabled = true

    private var ringStrokeWidth: Float = 3f.dp2px().toFloat()

    private var innerStrokeWidth: Float = 1f.dp2px().toFloat()

    private var fillRadius: Float = 42.5f.dp2px().toFloat()

    private var innerRingRadius: Float = 33f.dp2px().toFloat()

    private var middleRingRadius: Float = 20.5f.dp2px().toFloat()

    private var centerDotRadius: Float = 4.5f.dp2px().toFloat()

    protected override fun initAttributes(context: Context, set: AttributeSet?) {

        paint = Paint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }

        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            addUpdateListener { degree = it.animatedValue as Float }
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }

    }

    fun start() {
        sweepEnabled = true
        animator?.start()
    }

    fun stop() {
        sweepEnabled = false
        animator?.currentPlayTime
        animator?.end()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ending the animator here stops the infinite repeat from running after the view leaves
        // the window.
        animator?.end()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint?.let { paint ->
            paint.shader = null
            paint.color = ContextCompat.getColor(context, R.color.white)
            paint.strokeWidth = ringStrokeWidth
            paint.style = Paint.Style.STROKE
            // The radius is inset by the stroke width so the stroke stays inside the view. If
            // dp2px gives 309 px at 3x density, then centerY is 154.5 and the stroke is 9 px. The
            // radius is then 145.5, and the outer edge reaches 150.
            canvas?.drawCircle(centerX, centerY, centerY - ringStrokeWidth, paint)

            paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
            paint.style = Paint.Style.FILL
            canvas?.drawCircle(centerX, centerY, fillRadius, paint)

            paint.color = ContextCompat.getColor(context, R.color.white)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = innerStrokeWidth
            canvas?.drawCircle(centerX, centerY, innerRingRadius, paint)
            canvas?.drawCircle(centerX, centerY, middleRingRadius, paint)
            paint.style = Paint.Style.FILL
            canvas?.drawCircle(centerX, centerY, centerDotRadius, paint)
            canvas?.save()

            // Subtracting 90 points the line straight up at degree 0. Canvas rotation is
            // clockwise, so the line turns clockwise as degree grows.
            canvas?.rotate(degree - 90, centerX, centerY)
            canvas?.drawLine(centerX, centerY, 2 * centerX - ringStrokeWidth, centerY, paint)
            if (sweepEnabled) {
                // After the rotation, the gradient's zero angle lies on the line. The gradient
                // goes from transparent at the line to brightest just before completing the
                // circle, so the bright edge trails directly behind the moving line.
                paint.shader = SweepGradient(
                    centerX,
                    centerY,
                    intArrayOf(
                        Color.parseColor("#00FFFFFF"),
                        Color.parseColor("#80FFFFFF"),
                        Color.parseColor("#CCFFFFFF"),
                    ), floatArrayOf(0f, 0.5f, 1f)
                )
                canvas?.drawCircle(centerX, centerY, fillRadius, paint)
                canvas?.restore()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The size ignores the incoming measure specs. The centre is derived from this fixed size,
        // and every radius in onDraw is relative to it.
        val width = 103f.dp2px()
        val height = 103f.dp2px()
        setMeasuredDimension(width, height)
        centerX = width / 2f
        centerY = height / 2f
    }
}
