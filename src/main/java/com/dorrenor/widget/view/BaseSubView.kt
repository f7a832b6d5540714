/*
 * Abstract View base that has subclasses read attributes during construction and, on each resize,
 * stores width, height and center as floats.
 */
package com.dorrenor.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 子视图封装，统一点
 */
abstract class BaseSubView @JvmOverloads constructor(
        mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(mContext, attrs, defStyleAttr) {

    val TAG = this::class.java.simpleName

    /**
     * 子视图宽高
     */
    internal var mWidth = 0f
    internal var mHeight = 0f

    /**
     * 子视图中心X，Y坐标
     */
    var centerX = 0f
    var centerY = 0f

    init {
        // Runs before subclass property initializers, which can overwrite fields set here.
        initAttributes(mContext, attrs)
    }

    protected abstract fun initAttributes(context: Context, attrs: AttributeSet?)

    /**
     * 子类可扩展的
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w.toFloat()
        mHeight = h.toFloat()
        // A 300x200 view gives a center of (150, 100).
        centerX = mWidth / 2
        centerY = mHeight / 2
    }
}
