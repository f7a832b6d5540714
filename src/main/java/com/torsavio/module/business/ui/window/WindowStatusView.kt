/*
 * Draws white ripple rings and a click pulse centred in the view. Two ObjectAnimators write their
 * values through private setters that invalidate, so onDraw reads fresh values each frame. The
 * wave animator loops a progress value from 0 to totalLength, and onDraw offsets that value for
 * each of three rings so they start staggered, grow to full radius and fade. The click animator
 * runs 0→1→0 once per startClickAnimation call. When that run ends with reStart set, the wave loop
 * starts; this is the only path that starts it.
 */
package com.torsavio.module.business.ui.window

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep
import kotlin.math.max

class WindowStatusView @JvmOverloads constructor(
    mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(mContext, attrs, defStyleAttr) {

    /**
     * Every paint starts white; only its alpha changes per frame.
     */
    private val color = Color.WHITE

    private var ringStep = 0f//波纹间隔
    private var ringLength = 0f//波纹长度

    /**
     * Fade length: a ring's alpha reaches zero when its own progress equals this value.
     */
    private var maxProgress = 0f
    private var startProgress = 0f
    /**
     * With the init values this is (0.7+0.5)*1+2 = 3.2, the end value of the looping wave
     * animator.
     */
    private var totalLength = 0f

    private var maxScale = 0f
    private var ringGap = 0f
    private var ringAlpha = 0
    private var clickAlpha = 0
    private var firstRingPaint: Paint? = null
    private var secondRingPaint: Paint? = null
    private var thirdRingPaint: Paint? = null
    private var progressAnimator: ObjectAnimator? = null
    private var centerX = 0f
    private var centerY = 0f
    private var diameter = 0f
    private var minAlpha = 0
    /**
     * Gates wave drawing; it is true from animator start to end, so ending the animator hides the
     * rings.
     */
    private var isWaveBusy = false
    private var isClickBusy = false
    /**
     * Latches true once the click passes half its duration and is reset on each start, so the
     * circle holds full radius while it fades.
     */
    private var isClickMid = false
    private var clickProgress = 0f
    private var clickAnimator: ObjectAnimator? = null

    init {
        ringStep = 0.7f
        ringGap = 0.5f
        maxProgress = 2f
        maxScale = 1f
        ringAlpha = 155
        clickAlpha = 205

        // With maxScale 1 this gives 2.
        ringLength = max(2.0f, maxScale)//每个波纹的长度
        totalLength = (ringStep + ringGap) * maxScale + ringLength
        firstRingPaint = getPaint()
        secondRingPaint = getPaint()
        thirdRingPaint = getPaint()
        // The Property routes each animated value into setProgress, which stores it and
        // invalidates.
        progressAnimator = ObjectAnimator.ofFloat(this, object : Property<WindowStatusView, Float>(Float::class.javaObjectType, "progress") {
            override fun get(view: WindowStatusView): Float = view.startProgress
            override fun set(view: WindowStatusView, value: Float) = view.setProgress(value)
        }, startProgress, totalLength)
        progressAnimator?.let { objectAnimator ->
            objectAnimator.duration = 1500
            objectAnimator.repeatCount = ValueAnimator.INFINITE
            objectAnimator.interpolator = LinearInterpolator()
            objectAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    isWaveBusy = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isWaveBusy = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        clickAnimator = ObjectAnimator.ofFloat(this, object : Property<WindowStatusView, Float>(Float::class.javaObjectType, "clickProgress") {
            override fun get(view: WindowStatusView): Float = view.clickProgress
            override fun set(view: WindowStatusView, value: Float) = view.setClickProgress(value)
        }, 0f, 1f, 0f).apply {
            interpolator = LinearInterpolator()
            addUpdateListener {
                // This is the elapsed fraction, not the value; at 0.5 the value peaks at 1.
                val currentProgress = it.animatedFraction
                if (currentProgress >= 0.5f) {
                    isClickMid = true
                }
            }
        }
    }

    private fun getPaint(): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = color
        return paint
    }

    @Keep
    private fun setClickProgress(value: Float) {
        clickProgress = value
        invalidate()
    }

    @Keep
    private fun setProgress(progress: Float) {
        this.startProgress = progress
        invalidate()
    }

    /**
     * Stopping both animators ends the invalidations after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clickAnimator?.cancel()
        progressAnimator?.cancel()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Rings are drawn in overlapping windows: ring one for progress 0 to 2, ring two for 0.7
        // to 2.7 and ring three for 1.2 to 3.2. At progress 1.5, all three are drawn with their
        // own progress of 1.5, 0.8 and 0.3.
        if (isWaveBusy) {
            if (startProgress < ringLength) {
                drawRing(firstRingPaint, canvas, startProgress)
            }
            if (ringStep < startProgress && startProgress < ringStep + ringLength) {
                drawRing(secondRingPaint, canvas, startProgress - ringStep)
            }
            if (ringStep + ringGap < startProgress && startProgress < ringStep + ringGap + ringLength) {
                drawRing(thirdRingPaint, canvas, startProgress - (ringStep + ringGap))
            }
            if (ringStep + ringGap + ringLength < startProgress) {
                thirdRingPaint?.let {
                    val diff = startProgress - (ringStep + ringGap + ringLength)
                    it.alpha = (((maxProgress - diff) / maxProgress) * ringAlpha).toInt()
                    canvas?.drawCircle(centerX, centerY, diameter / 2 * maxScale, it)
                }
            }
        }

        // firstRingPaint is shared with the wave, so its alpha is set again here before drawing.
        if (isClickBusy) {
            firstRingPaint?.run {
                // For example, a clickProgress of 0.5 gives an alpha of 102.
                alpha = (clickAlpha * clickProgress).toInt()
                if (isClickMid) {
                    canvas?.drawCircle(centerX, centerY, diameter / 2 * 1, this)
                } else {
                    canvas?.drawCircle(centerX, centerY, diameter / 2 * clickProgress, this)
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The radius follows the width, while centerY follows the height.
        diameter = w.toFloat()//记录直径
        centerX = diameter / 2
        centerY = h / 2f
    }

    private fun startProgressAnimation() {
        progressAnimator?.start()
    }

    /**
     * end() jumps to the final value and fires onAnimationEnd, which clears isWaveBusy.
     */
    fun stopProgressAnimation() {
        progressAnimator?.end()
    }

    /**
     * Old listeners are removed first, so only this call's reStart applies; the update listener
     * added in init stays.
     */
    fun startClickAnimation(duration: Long, reStart: Boolean) {
        clickAnimator?.duration = duration
        clickAnimator?.removeAllListeners()
        clickAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isClickBusy = true
                isClickMid = false
            }

            override fun onAnimationEnd(animation: Animator) {
                isClickBusy = false
                if (reStart) {
                    startProgressAnimation()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        clickAnimator?.start()
    }

    private fun drawRing(paint: Paint?, canvas: Canvas?, progress: Float) {
        paint?.let {
            // For example, a progress of 1 gives alpha (2-1)/2*155 = 77. Above a progress of 1,
            // the radius stays at full size while the alpha keeps falling.
            val calculateAlpha = ((maxProgress - progress) / maxProgress) * ringAlpha
            it.alpha = if (calculateAlpha <= minAlpha) minAlpha else calculateAlpha.toInt()
            val scale = if (progress > maxScale) maxScale else progress
            canvas?.drawCircle(centerX, centerY, diameter / 2 * scale, it)
        }
    }
}
