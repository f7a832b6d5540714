/*
 * Cuts the drawing of this FrameLayout's children to a rounded rectangle of its measured size.
 * During finger moves, it stops the parent from intercepting touches. Both hooks run in dispatch
 * methods before handing off to the default handling.
 */
package com.bralevex.library.activity.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.bralevex.library.dp2px

class RoundedFrameLayout : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0):super(context, attrs, defStyleAttr){
    }

    // 计算圆角弧度
    private var conner = dp2px(4.0f)

    // 绘制内容时，裁剪
    override fun dispatchDraw(canvas: Canvas) {
        // 利用Path类裁剪
        val path = Path()
        // 添加圆角
        path.addRoundRect(
                RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()),
                conner,
                conner,
                Path.Direction.CW
        )
        // 裁剪画布
        canvas.clipPath(path)
        // The clip must be set before super draws the children, otherwise they would paint past
        // the rounded corners.
        super.dispatchDraw(canvas)
    }

    /**
     * 滑动冲突处理：手指移动时请求父布局不拦截触摸事件
     **/
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_MOVE){
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }
}
