package com.dorrenor.widget.viewgroup

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 可回弹的 FrameLayout：竖直拖动时内容跟随手指（阻尼一半），松手后弹回原位。
 * 拖动距离不超过 setContentHeight 给出的内容高度。
 */
class ReBoundFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 内容可见区域高度，拖动范围以此为限
    private var contentHeight = 0f

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false
    private var offset = 0f
    private var animator: ValueAnimator? = null

    fun setContentHeight(height: Float) {
        contentHeight = height
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
                animator?.cancel()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(ev.y - downY) > touchSlop && !canChildScroll(ev.y < downY)) {
                    dragging = true
                    lastY = ev.y
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                val dy = (event.y - lastY) / 2
                lastY = event.y
                val limit = if (contentHeight > 0) contentHeight else height.toFloat()
                offset = (offset + dy).coerceIn(-limit, limit)
                applyOffset(offset)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                rebound()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun canChildScroll(up: Boolean): Boolean {
        for (i in 0 until childCount) {
            if (getChildAt(i).canScrollVertically(if (up) 1 else -1)) return true
        }
        return false
    }

    private fun applyOffset(value: Float) {
        for (i in 0 until childCount) {
            getChildAt(i).translationY = value
        }
    }

    // 松手后弹回原位
    private fun rebound() {
        animator = ValueAnimator.ofFloat(offset, 0f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                offset = it.animatedValue as Float
                applyOffset(offset)
            }
            start()
        }
    }
}
