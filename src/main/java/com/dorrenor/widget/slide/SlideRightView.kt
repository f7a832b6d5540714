/*
 * Slide-to-confirm control that inflates its own layout and drives a ViewDragHelper over
 * root_layout, so a child can be dragged rightward only. Intercept and touch events feed the
 * helper, computeScroll advances its settle animation, and onDraw paints a gradient trail up to
 * the dragged first_child. On release past moveRatio of the width, the child settles at the end
 * point and the listener fires, unless the previous accepted release was within two seconds.
 * Otherwise the child settles back to the start point captured in onLayout.
 */
package com.dorrenor.widget.slide

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrenor.widget.R
import androidx.customview.widget.ViewDragHelper
import kotlin.math.max

/**
 * 右滑动控件
 */
class SlideRightView : LinearLayout {


    /**
     * Raw, unclamped left from the latest drag step, compared with the threshold on release; it is
     * reset to 0 only after an accepted release or by reset().
     */
    private var dragLeft = 0
    private var rightTextView: TextView? = null
    /**
     * Uptime of the last release that fired the listener; 0 means there has been none yet.
     */
    private var lastReleaseTime: Long = 0
    private var optionTextView: TextView? = null
    private var firstChild: View? = null
    private var onReleasedListener: OnReleasedListener? = null

    private val childStartPoint = Point()
    private val childEndPoint = Point()

    /**
     * Fraction of this view's width the drag must exceed to count as completed; setMoveRatio keeps
     * it inside (0, 1).
     */
    private var moveRatio = 0.7f

    var mActionDown = false
    var paint = Paint()
    private var startColor = 0
    private var endColor = 0
    private var dragHelper: ViewDragHelper? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(
            R.layout.slide_right_child, this
        )
        firstChild = this.getChildAt(0)
        startColor = ContextCompat.getColor(getContext(), R.color.color_slide_start)
        endColor = ContextCompat.getColor(getContext(), R.color.color_slide_end)
        dragHelper = ViewDragHelper.create(
            findViewById<RelativeLayout>(R.id.root_layout),
            1f,
            object : ViewDragHelper.Callback() {
                // Every child of root_layout can be captured.
                override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                    return true
                }

                override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                    dragLeft = left
                    return max(0, left)
                }

                override fun onViewPositionChanged(
                    changedView: View,
                    left: Int,
                    top: Int,
                    dx: Int,
                    dy: Int
                ) {
                    super.onViewPositionChanged(changedView, left, top, dx, dy)
                    this@SlideRightView.invalidate()
                }

                override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                    // For example, a width of 1000 and a ratio of 0.7 need dragLeft above 700; 750
                    // settles at the end point, while 600 returns to the start.
                    if (dragLeft > width * moveRatio) {
                        dragHelper?.settleCapturedViewAt(
                            childEndPoint.x,
                            childEndPoint.y
                        )
                        this@SlideRightView.invalidate()
                        // 两次释放间隔需超过2秒
                        val uptimeMillis = SystemClock.uptimeMillis()
                        // For example, a release at 10000 ms after one accepted at 9000 ms is a
                        // 1000 ms gap, so the child is sent back without calling the listener.
                        if (uptimeMillis - lastReleaseTime > 2000) {
                            onReleasedListener?.onReleased();
                            dragLeft = 0
                            lastReleaseTime = uptimeMillis
                        } else {
                            println("滑动控件不允许快速操作")
                            dragHelper?.settleCapturedViewAt(
                                childStartPoint.x,
                                childStartPoint.y
                            )
                            this@SlideRightView.invalidate()
                        }
                    } else {
                        dragHelper?.settleCapturedViewAt(
                            childStartPoint.x,
                            childStartPoint.y
                        )
                        this@SlideRightView.invalidate()
                    }
                    super.onViewReleased(releasedChild, xvel, yvel)
                }
            })
    }

    override fun computeScroll() {
        super.computeScroll()
        // Each frame moves the settling child one step, and invalidating schedules the next step
        // until the animation ends.
        if (dragHelper!!.continueSettling(true)) {
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (findViewById<RelativeLayout>(R.id.first_child).left > 0) {
            // For example, a first_child.left of 300 and an icon 100 px wide paint the gradient
            // from 0 to 400 across the full height.
            val right =
                (findViewById<RelativeLayout>(R.id.first_child).left + findViewById<ImageView>(R.id.slide_icon).measuredWidth).toFloat()
            val gradient =
                LinearGradient(0f, 0f, right, 0f, startColor, endColor, Shader.TileMode.CLAMP)
            paint.shader = gradient
            canvas.drawRect(RectF(0f, 0f, right, measuredHeight.toFloat()), paint)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The text views are looked up only here, so until inflation finishes, the setters' safe
        // calls on them do nothing.
        firstChild = this.getChildAt(0)
        rightTextView = findViewById(R.id.tv_right_msg)
        optionTextView = findViewById(R.id.tv_option)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Lets the helper claim the gesture from child views once a drag begins.
        return dragHelper!!.shouldInterceptTouchEvent(ev!!)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Start and end are recomputed on every layout from the child at index 0: its left edge
        // and its right edge, both at its top.
        childStartPoint.x = firstChild!!.left
        childStartPoint.y = firstChild!!.top
        childEndPoint.x = firstChild!!.right
        childEndPoint.y = firstChild!!.top
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            // mActionDown is true between a press and its release or cancel.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mActionDown = true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mActionDown = false
                }
            }
            dragHelper?.processTouchEvent(event)
        } catch (ignored: Exception) {

        }
        // Always consuming keeps the down, move and up events arriving here; any exception thrown
        // by the helper is swallowed.
        return true
    }



    //设置内容，取消拖动
    fun setContentText(option: String?) {
        if (option != null) {
            optionTextView?.text = option
        }
        // Cancelling drops any drag in progress but does not move the child back.
        cancelDrag()
    }

    fun setMoveRatio(ratio: Float) {
        // Values at or outside 0 and 1 are ignored, and the previous ratio stays.
        if (ratio > 0 && ratio < 1) {
            moveRatio = ratio
        }
    }

    fun setOnReleasedListener(listener: OnReleasedListener?) {
        onReleasedListener = listener
    }

    fun setRightText(txt: CharSequence?) {
        // Null or empty text also hides the view so it takes no space.
        if (TextUtils.isEmpty(txt)) {
            rightTextView?.text = ""
            rightTextView?.visibility = View.GONE
        } else {
            rightTextView?.text = txt
            rightTextView?.visibility = View.VISIBLE
        }
    }

    private fun cancelDrag() {
        dragHelper?.cancel()
    }

    //复位：取消拖动，滑块回到起点（重新布局时拖动中的子view回到原位）
    fun reset() {
        cancelDrag()
        dragLeft = 0
        findViewById<View>(R.id.root_layout)?.requestLayout()
        invalidate()
    }

    fun clearRightText() {
        setRightText("")
    }

    interface OnReleasedListener {
        fun onReleased()
    }

    companion object

}
