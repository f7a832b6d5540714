package com.bralevex.library.appeal.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * TabLayout 标签栏（tab strip）的背景：在选中的标签下绘制自定义形状的指示器
 * @param view 标签栏
 * @param indicatorPaddingBottom 指示器距标签底部的距离（dp）
 */
class ProxyDrawable(private val view: LinearLayout, private val indicatorPaddingBottom: Int) : Drawable() {

    private var shapeDrawable: Drawable? = null

    /** 指示器距标签左边的距离（px） */
    var indicatorPaddingLeft = 0

    /** 指示器距标签右边的距离（px） */
    var indicatorPaddingRight = 0

    /** 指示器距标签顶部的距离（px） */
    var indicatorPaddingTop = 0

    fun setShapeDrawable(@DrawableRes resId: Int) {
        shapeDrawable = ContextCompat.getDrawable(view.context, resId)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val drawable = shapeDrawable ?: return
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            if (!child.isSelected) continue
            val bottomPadding = (indicatorPaddingBottom * view.resources.displayMetrics.density).toInt()
            drawable.setBounds(
                child.left + indicatorPaddingLeft,
                child.top + indicatorPaddingTop,
                child.right - indicatorPaddingRight,
                child.bottom - bottomPadding
            )
            drawable.draw(canvas)
            break
        }
    }

    override fun setAlpha(alpha: Int) {
        shapeDrawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shapeDrawable?.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
