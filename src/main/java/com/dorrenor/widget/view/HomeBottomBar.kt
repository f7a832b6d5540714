/*
 * Builds a fixed-height bottom bar with a left button, a right button and a middle area that
 * switches between an idle look and a working look. The constructor inflates the layout, reads the
 * styleable attributes into fields, applies them once, and sends clicks to a BottomBarListener.
 * setWorkStatus is the only way the working state changes. It flips the flag and, when the middle
 * view is attached, runs a 500 ms width-and-fade animation whose end callback swaps the texts,
 * backgrounds and the Lottie view. While that animation runs, touches are intercepted so no child
 * receives them.
 */
package com.dorrenor.widget.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.dorrenor.widget.R
import com.bralevex.library.ScreenUtil
import com.bralevex.library.onClick
import kotlin.math.max

/**
 * Measures itself to the full display width and an 80 dp height, whatever its parent asks for.
 */
class HomeBottomBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var textLeft: String? = null
    private var textRight: String? = null

    private var textMiddleIdle: String? = null
    private var textMiddleListening: String? = null

    private var backgroundLeft: Drawable? = null
    private var backgroundRight: Drawable? = null
    private var backgroundMiddle: Drawable? = null

    /**
     * Stays true unless the showLeft attribute is present in XML.
     */
    private var showLeft: Boolean = true

    /**
     * 动画状态不允许点击
     */
    private var animating = false

    /**
     * 工作状态
     */
    private var inWork = false

    private var leftButton: Button? = null
    private var rightButton: Button? = null
    private var workOperateText: TextView? = null
    private var workOperateLayout: View? = null
    private var lottieView: LottieAnimationView? = null
    private var animationFileName: String? = null

    /**
     * Receives the click callbacks; while it is null, clicks are silently ignored.
     */
    var mBottomViewListener: BottomBarListener? = null

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_home_bottom_bar, this)
        lottieView = findViewById(R.id.lottieView)
        workOperateLayout = findViewById(R.id.fl_work_operate)
        workOperateText = findViewById(R.id.tv_work_operate)
        rightButton = findViewById(R.id.btn_right)
        leftButton = findViewById(R.id.btn_left)

        // Attributes must be read before updateViews, which copies these fields into the child
        // views.
        readAttributes(attrs)
        updateViews()
        // A left click is forwarded in both states.
        findViewById<View>(R.id.btn_left).onClick {
            mBottomViewListener?.onLeftClick()
        }
        findViewById<View>(R.id.btn_right).onClick {
            // The right button reports a stop only in the working state, and the middle area
            // reports a start only when idle. Neither handler changes inWork itself, so the
            // listener has to call setWorkStatus for the bar to switch.
            if (!inWork) {
                return@onClick
            }
            mBottomViewListener?.onWorkStop()
        }
        workOperateLayout?.onClick {
            if (inWork) {
                return@onClick
            }
            mBottomViewListener?.onWorkStart()
        }
    }

    private fun getDeviceWidth(): Int {
        // Uses the system display metrics, so the bar takes the whole screen width even inside a
        // narrower parent.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    /**
     * 拦截动画期间的触摸事件
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true while animating keeps every touch away from the buttons and the middle
        // area until the fade ends.
        return if (animating) {
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDeviceWidth()
        //设置固定高度
        val height = ScreenUtil.dp2px(context, 80f)
        // Both specs are EXACTLY, so the children are laid out against the screen width and the 80
        // dp height.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val textSizeDefault = ScreenUtil.dp2px(context, 14f).toFloat()
        val textColorDefault = ContextCompat.getColor(context, android.R.color.white)

        // Missing strings and drawables come back null and are later applied as empty text or no
        // background.
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.HomeBottomBar)
        textLeft = ta?.getString(R.styleable.HomeBottomBar_text_left)
        textRight = ta?.getString(R.styleable.HomeBottomBar_text_right)

        textMiddleIdle = ta?.getString(R.styleable.HomeBottomBar_text_middle_idle)
        textMiddleListening = ta?.getString(R.styleable.HomeBottomBar_text_middle_listening)

        val textSizeLeft = ta?.getDimension(R.styleable.HomeBottomBar_textSizeLeft, textSizeDefault)
        val textSizeRight =
            ta?.getDimension(R.styleable.HomeBottomBar_textSizeRight, textSizeDefault)
        val textSizeMiddle =
            ta?.getDimension(R.styleable.HomeBottomBar_textSizeMiddle, textSizeDefault)

        val textColorLeft = ta?.getColor(R.styleable.HomeBottomBar_textColorLeft, textColorDefault)
        val textColorRight =
            ta?.getColor(R.styleable.HomeBottomBar_textColorRight, textColorDefault)
        val textColorMiddle =
            ta?.getColor(R.styleable.HomeBottomBar_textColorMiddle, textColorDefault)

        backgroundLeft = ta?.getDrawable(R.styleable.HomeBottomBar_bg_left)
        backgroundRight = ta?.getDrawable(R.styleable.HomeBottomBar_bg_right)
        backgroundMiddle = ta?.getDrawable(R.styleable.HomeBottomBar_bg_middle)

        // The hasValue check means an absent attribute keeps the field's default instead of
        // overwriting it.
        if (ta?.hasValue(R.styleable.HomeBottomBar_showLeft) == true) {
            showLeft = ta.getBoolean(R.styleable.HomeBottomBar_showLeft, true)
        }
        animationFileName = ta?.getString(R.styleable.HomeBottomBar_animationFileName)
        // Recycling has to come last, because the array cannot be read afterwards.
        ta?.recycle()
    }

    private fun updateViews() {
        // An empty or missing animation name leaves the Lottie view without an animation.
        if (!TextUtils.isEmpty(animationFileName)) {
            lottieView?.setAnimation(animationFileName)
        }
        leftButton?.visibility = if (showLeft) {
            View.VISIBLE
        } else {
            View.GONE
        }
        leftButton?.text = textLeft
        leftButton?.background = backgroundLeft
        rightButton?.text = textRight
        rightButton?.background = backgroundRight
        // The middle text always starts in its idle form; the listening text is set only when an
        // animation into work ends.
        workOperateText?.text = textMiddleIdle
        workOperateLayout?.background = backgroundMiddle
    }

    /**
     * 工作状态切换
     */
    private fun animateWorkSwitch(work: Boolean) {
        // Repeating the current state does nothing, so duplicate calls start no animation.
        if (work == inWork) {
            return
        }
        // The flag flips before any animation starts, so clicks handled from now on already see
        // the new state.
        inWork = work
        // When the middle view is not attached, animating stays false and only the flag changes;
        // no view is updated.
        animating = workOperateLayout?.isAttachedToWindow == true

        workOperateLayout?.let { operateView ->
            if (operateView.isAttachedToWindow) {

                // 属性动画1，控制宽度
                workOperateLayout?.layoutParams?.let { m ->
                    val baseWidth = getDeviceWidth() - (leftButton?.width
                            ?: ScreenUtil.dp2px(context, 80f)) - ScreenUtil.dp2px(context, 10f) * 3

                    // All widths are in px. Entering work starts from the screen width minus one
                    // left-button width and three 10 dp gaps. Leaving work starts from the screen
                    // width minus two left-button widths and four gaps. The 80 dp fallback applies
                    // only when leftButton is null; a gone or unmeasured button contributes a
                    // width of 0.
                    val condition1 = baseWidth // 减去一个左按钮宽度
                    val condition2 = getDeviceWidth() - (leftButton?.width
                            ?: ScreenUtil.dp2px(context, 80f)) - (leftButton?.width
                            ?: ScreenUtil.dp2px(context, 80f)) - ScreenUtil.dp2px(
                            context,
                            10f
                    ) * 4 // 减去两个左按钮宽度
                    // Example with a 1080 px screen, 10 dp = 30 px and both buttons 240 px wide.
                    // Entering gives 1080-240-90 = 750, and subtracting rightSpace 270 animates
                    // the width to 480. Leaving gives 1080-480-120 = 480 and animates back to 750,
                    // so the two directions mirror each other.
                    val fromWidth = if (work) {
                        condition1
                    } else {
                        condition2
                    }
                    // The room given to the right button is the larger of its laid-out and
                    // measured widths, plus a 10 dp gap.
                    val below = rightButton?.width ?: 0
                    val rightSpace = max(
                            below,
                            rightButton?.measuredWidth ?: 0
                    ) + ScreenUtil.dp2px(
                            context,
                            10f
                    )
                    // inWork already holds the target state here, so entering work shrinks the
                    // middle area and returning to idle grows it.
                    val toWidth = if (inWork) fromWidth - rightSpace else fromWidth + rightSpace


                    // 属性动画2，控制透明度
                    val alphaAnimator =
                            ValueAnimator.ofFloat(
                                    if (inWork) 1f else 0f,
                                    if (inWork) 0f else 1f
                            ).apply {
                                // Fades the middle area out when entering work and back in when
                                // leaving.
                                duration = 500
                                addUpdateListener {
                                    val alpha = it.animatedValue as Float
                                    workOperateLayout?.alpha = alpha
                                }
                                addListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationStart(animation: Animator) {
                                        // Returning to idle restores the middle background at the
                                        // start, so the area fades in with its background visible.
                                        if (!inWork) {
                                            workOperateLayout?.background = backgroundMiddle
                                        }
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        // Only the alpha animator clears animating and so ends
                                        // touch interception; both animators share the 500 ms
                                        // duration and finish together.
                                        animating = false
                                        // Alpha goes back to 1 because the working state hides the
                                        // middle area's background by making it transparent, not
                                        // by alpha.
                                        workOperateLayout?.alpha = 1f
                                        val transparent =
                                            ContextCompat.getDrawable(context, android.R.color.transparent)
                                        workOperateLayout?.background = if (inWork) {
                                            transparent
                                        } else {
                                            backgroundMiddle
                                        }
                                        if (inWork) {
                                            rightButton?.visibility = View.VISIBLE
                                            workOperateText?.text = textMiddleListening
                                            lottieView?.visibility = View.VISIBLE
                                            // Playback stops at frame 90 instead of running to the
                                            // last frame.
                                            lottieView?.setMaxFrame(90)
                                            lottieView?.playAnimation()
                                        } else {
                                            // INVISIBLE keeps the right button's space in the
                                            // layout.
                                            rightButton?.visibility = View.INVISIBLE
                                            workOperateText?.text = textMiddleIdle
                                            lottieView?.visibility = View.INVISIBLE
                                            lottieView?.cancelAnimation()
                                        }
                                    }
                                })
                            }
                    val weightAnimator = ValueAnimator.ofFloat(
                            fromWidth.toFloat(), toWidth.toFloat()
                    ).apply {
                        duration = 500
                        addUpdateListener {
                            m.width = (it.animatedValue as Float).toInt()
                            // Reassigning the layout params requests a new layout, so each frame
                            // shows the new width.
                            workOperateLayout?.layoutParams = m
                        }
                    }
                    // Both animators start together as one set.
                    AnimatorSet().apply {
                        playTogether(weightAnimator, alphaAnimator)
                    }.start()
                }
            }
        }
    }

    /**
     * 给外界调用的统一入口
     */
    fun setWorkStatus(work: Boolean) {
        // Public entry point; a call with the current state is a no-op.
        animateWorkSwitch(work)
    }

    /**
     * Implemented by the host to react to the three clicks; clicks made during an animation never
     * reach these callbacks.
     */
    interface BottomBarListener {
        fun onWorkStart()
        fun onWorkStop()
        fun onLeftClick()
    }
}
