/*
 * Draws a radar-style indicator: a white outer ring, a primary-coloured disc with two thin rings
 * and a centre dot, and a line that turns around the centre with a fading sweep behind it.
 * initView builds the paint and a looping 0–360 animator, and each update goes through setDegree,
 * which stores the angle and invalidates so that onDraw redraws at the new rotation.
 * startAnimation and stopAnimation set running, which decides whether the sweep is drawn, and
 * start or end the animator. onMeasure fixes the size and sets the centre that every drawing call
 * uses.
 */
package com.dorrenor.demo.personmodule.view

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
import com.blankj.utilcode.util.SizeUtils
import com.dorrenor.demo.personmodule.R
import com.dorrenor.widget.view.BaseSubView

class TestingView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSubView(mContext, attrs, defStyleAttr) {
    private var paint: Paint? = null
    /**
     * Current rotation in degrees, 0 to 360, added to the -90 start angle in onDraw.
     */
    private var degree = 0f

    // 由属性动画的更新回调调用
    @Keep
    private fun setDegree(value: Float) {
        degree = value
        invalidate()
    }

    private var animator: ValueAnimator? = null
    /**
     * Starts true, so the sweep is drawn even before startAnimation is called.
     */
    private var running = true
    private var ringStrokeWidth = SizeUtils.dp2px(3f).toFloat()//外圆环宽度
    private var innerStrokeWidth = SizeUtils.dp2px(1f).toFloat()//内圆环宽度
    private var circleRadius = SizeUtils.dp2px(42.5f).toFloat()//中心实心圆半径
    private var ringRadius = SizeUtils.dp2px(33f).toFloat()//外层空心圆
    private var innerRingRadius = SizeUtils.dp2px(20.5f).toFloat()//内层空心圆
    private var centerDotRadius = SizeUtils.dp2px(4.5f).toFloat()//中心白点

    override fun initView(context: Context, set: AttributeSet?) {
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.strokeCap = Paint.Cap.ROUND
        animator = ValueAnimator.ofFloat(0f, 360f)
        animator?.addUpdateListener { setDegree(it.animatedValue as Float) }
        animator?.run {
            // 2000 ms per turn with a linear interpolator gives a steady 180 degrees per second,
            // repeating without end.
            duration = 2_000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    fun stopAnimation() {
        running = false
        animator?.currentPlayTime
        // end() jumps the animator to its final value, so the line stops at a fixed angle, and
        // because running is now false the sweep is not drawn.
        animator?.end()
    }

    fun startAnimation() {
        running = true
        animator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the endless animator so it stops invalidating a view that is no longer attached.
        animator?.end()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint?.let {
            // The sweep shader stays on the paint from the previous frame, so it is cleared first
            // or the rings would be painted with the gradient.
            it.shader = null
            it.color = ContextCompat.getColor(context, R.color.white)
            it.strokeWidth = ringStrokeWidth
            // The outer ring's radius is centerY - ringStrokeWidth: at 103 dp that is 51.5 − 3 =
            // 48.5 dp, and the 3 dp stroke reaches 50 dp, so the ring stays inside the view.
            it.style = Paint.Style.STROKE

            //外层圆环
            canvas?.drawCircle(centerX, centerY, centerY - ringStrokeWidth, it)

            //中心实心圆
            it.color = ContextCompat.getColor(context, R.color.colorPrimary)
            it.style = Paint.Style.FILL
            canvas?.drawCircle(centerX, centerY, circleRadius, it)

            it.color = ContextCompat.getColor(context, R.color.white)
            it.style = Paint.Style.STROKE
            it.strokeWidth = innerStrokeWidth

            canvas?.drawCircle(centerX, centerY, ringRadius, it)
            canvas?.drawCircle(centerX, centerY, innerRingRadius, it)

            it.style = Paint.Style.FILL
            canvas?.drawCircle(centerX, centerY, centerDotRadius, it)

            //直线和扫描角
            canvas?.save()
            // Rotating by -90 + degree makes the horizontal line point up at 0 degrees and turn
            // clockwise as degree grows.
            canvas?.rotate(-90 + degree, centerX, centerY)
            // Runs from the centre to the right edge minus the outer stroke width, so it ends at
            // the outer ring.
            canvas?.drawLine(centerX, centerY, 2 * centerX - ringStrokeWidth, centerY, it)

            if (running) {
                // The colour goes from transparent at the line's angle to 80% white just before a
                // full turn, so the bright part trails the moving line. The style is still FILL,
                // so the gradient fills the central disc.
                it.shader = SweepGradient(
                    centerX, centerY, intArrayOf(
                        Color.parseColor("#00FFFFFF"),
                        Color.parseColor("#80FFFFFF"),
                        Color.parseColor("#CCFFFFFF")
                    ), floatArrayOf(0.0f, 0.5f, 1.0f)
                )
                canvas?.drawCircle(centerX, centerY, circleRadius, it)
            }
            canvas?.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Ignores the parent's measure specs and always uses a fixed 103 dp square.
        val width = SizeUtils.dp2px(103f)
        val height = SizeUtils.dp2px(103f)
        setMeasuredDimension(width, height)
        // The centre is only set here, so drawing depends on onMeasure having run first.
        centerX = width / 2f
        centerY = height / 2f
    }
}
