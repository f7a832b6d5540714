/*
 * Shows a work-status badge whose text, text colour and background follow an integer status taken
 * from the user's work-status states. The initial status comes from LocationRepository and is
 * drawn without animation in init. Each later assignment to status starts a 300 ms scale pulse.
 * Halfway through the pulse the status view's click animation starts, and at its end
 * transitionStatus cross-fades the background and text colour over half that time, 150 ms.
 */
package com.torsavio.module.business.ui.window

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.torsavio.module.business.R
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.entity.UserEntity
import kotlinx.android.synthetic.main.layout_suspend_window.view.*

/**
 * 状态指示器
 */
class SuspendWindowLayout @JvmOverloads constructor(
    mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr) {

    // The setter does not compare old and new values, so assigning the current status again still
    // plays the full animation.
    var status: Int = LocationRepository.instance.workStatus.state
        set(value) {
            val oldStatus = field
            field = value
            animateStatusChange(oldStatus, value)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_suspend_window, this)
        // The initial look is applied directly; only later changes go through the animated path.
        ll_content?.background = getStatusBackground(status)
        tv_status?.setTextColor(getStatusColor(status))
        tv_handle_desc?.setTextColor(getStatusColor(status))

        setViewContent(status)
    }

    // Guard so startClickAnimation runs once per pulse, even though the update listener fires on
    // every frame past the midpoint. It is cleared in onAnimationStart and set by the first
    // showWindowStatus call.
    private var isProcessing = false

    private fun setViewContent(state: Int) {
        if (state == UserEntity.WorkStatus.ONLINE.state) {
            // Any state other than ONLINE or ON_SERVICE, including unknown values, gets the
            // resting text.
            setStatusText("听单中", "点击收车")
        } else if (state == UserEntity.WorkStatus.ON_SERVICE.state) {
            setStatusText("行程中", "进入App")
        } else {
            setStatusText("休息中", "点击出车")
        }
    }

    private fun playScaleAnimation(duration: Long, fromState: Int, toState: Int) {
        val showOnline = toState == UserEntity.WorkStatus.ONLINE.state
        // Scale goes 1 → 0.85 → 1. With 300 ms, the smallest size is reached at 150 ms.
        ValueAnimator.ofFloat(1f, 0.85f, 1f).run {
            this.duration = duration
            interpolator = LinearInterpolator()
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                ll_content?.scaleX = animatedValue
                ll_content?.scaleY = animatedValue
                // A fraction of 0.5 or more means the shrink has bottomed out. Every frame from
                // then on calls showWindowStatus, and isProcessing filters out the repeats.
                if (it.animatedFraction >= 0.5f) {
                    showWindowStatus(duration, showOnline)
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    isProcessing = false
                    // When leaving ONLINE, the progress animation is stopped. When entering
                    // ONLINE, showOnline is passed as reStart to startClickAnimation instead.
                    if (!showOnline) {
                        windowStatusView?.stopProgressAnimation()
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The colour and background fade runs only after the pulse ends, at half its
                    // duration: 300 / 2 = 150 ms.
                    transitionStatus(duration / 2, fromState, toState)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    private fun getStatusBackground(state: Int): Drawable? {
        // States that match none of the three branches keep the at-rest drawable.
        var backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.bg_window_at_rest)
        if (state == UserEntity.WorkStatus.OFFLINE.state) {
            backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.bg_window_at_rest)
        } else if (state == UserEntity.WorkStatus.ONLINE.state) {
            backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.bg_window_waiting)
        } else if (state == UserEntity.WorkStatus.ON_SERVICE.state) {
            backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.bg_window_on_the_road)
        }
        return backgroundDrawable
    }

    private fun setStatusText(statusText: String, descText: String) {
        tv_status?.text = statusText
        tv_handle_desc?.text = descText
    }

    private fun animateStatusChange(fromState: Int, toState: Int) {
        playScaleAnimation(300, fromState, toState)
    }

    private fun showWindowStatus(duration: Long, reStart: Boolean) {
        if (isProcessing) {
            return
        }
        isProcessing = true
        windowStatusView?.let {
            it.startClickAnimation(duration, reStart)
        }
    }

    private fun transitionStatus(duration: Long, fromState: Int, toState: Int) {
        val fromColor = getStatusColor(fromState)
        val toColor = getStatusColor(toState)

        val fromBackground = getStatusBackground(fromState)
        val toBackground = getStatusBackground(toState)
        // TransitionDrawable starts showing the first layer and fades the second in over the given
        // milliseconds. Both layers come from fresh getDrawable calls.
        val transitionDrawable = TransitionDrawable(arrayOf(fromBackground, toBackground))
        ll_content?.background = transitionDrawable
        transitionDrawable.startTransition(duration.toInt())

        ValueAnimator.ofArgb(fromColor, toColor).apply {
            this.duration = duration
            addUpdateListener { animator ->
                val color = animator.animatedValue as Int
                tv_status?.setTextColor(color)
                tv_handle_desc?.setTextColor(color)
            }
            start()
        }
        // The text switches immediately, while its colour is still animating from the old state's
        // colour.
        setViewContent(toState)
    }

    private fun getStatusColor(state: Int): Int {
        // Unmatched states fall back to orange, the same colour as OFFLINE.
        var statusColor = ContextCompat.getColor(context, R.color.orange)
        if (state == UserEntity.WorkStatus.OFFLINE.state) {
            statusColor = ContextCompat.getColor(context, R.color.orange)
        } else if (state == UserEntity.WorkStatus.ONLINE.state) {
            statusColor = ContextCompat.getColor(context, R.color.white)
        } else if (state == UserEntity.WorkStatus.ON_SERVICE.state) {
            statusColor = ContextCompat.getColor(context, R.color.color_blue)
        }
        return statusColor
    }
}
