/*
 * An abstract View that draws a horizontal progress bar. Subclasses supply the drawing, the height
 * and the mapping from a given value to the progress they show. onLayout caches the width and the
 * padding, works out the usable width, and reapplies the last value through setCurrentProgress.
 * onMeasure replaces the height with viewRawHeight except when the height spec is exact. onDraw
 * paints the background, then the progress, then the tail extras, in that order.
 */
package com.bralevex.library.activity.view.progress.base

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.bralevex.library.ViewUtils

/**
 * 进度条基类
 */
abstract class BaseProgressBar: View {

    private var mWidth = 0
    private var mPaddingLeft = 0
    private var mPaddingRight = 0
    private var mProgressMaxWidth = 0
    /**
     * It starts at -1f, so the first setProgress call is never skipped as a repeat. A layout
     * before any setProgress call passes -1f to setCurrentProgress.
     */
    private var mProgress = -1f
    private var mProgressEnable: Boolean = true

    abstract fun drawProgress(canvas: Canvas)
    abstract fun drawProgressBarBackground(canvas: Canvas)

    open fun drawExtents(canvas: Canvas) {  // 在进度条尾部画的东西 optional
        
    }

    abstract fun viewRawHeight(): Int

    /**
     * This runs from the base constructor, so initAttributeSet overrides run before the subclass's
     * own property initializers.
     */
    private fun init(context: Context, attr: AttributeSet?) {
        setBackgroundColor(ViewUtils.getColor(this, android.R.color.transparent))
        initAttributeSet(context, attr)
    }

    open fun initAttributeSet(context: Context, attr: AttributeSet?) {

    }

    open fun initProgressPrepare(progress: Float) {

    }

    val progressBarMaxWidth:Int
        get() = mWidth

    val progressBarPaddingLeft: Int
        get() = mPaddingLeft

    val progressBarPaddingRight: Int
        get() = mPaddingRight

    val progressBarRealWidth:Int
        get() = mProgressMaxWidth

    /**
     * This only stores the flag; subclasses read it back through progressBarIsEnable.
     */
    fun setProgressBarIsEnable(enable: Boolean) {
        mProgressEnable = enable
    }

    fun progressBarIsEnable(): Boolean {
        return mProgressEnable
    }


    abstract fun setRealProgress(progress: Float): Float

    abstract fun setCurrentProgress(newProgress: Float)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            // 绘制进度背景
            drawProgressBarBackground(it)
            // 画进度条
            drawProgress(it)
            // 绘制尾部
            drawExtents(it)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mPaddingLeft = paddingLeft
        mPaddingRight = paddingRight
        mWidth = width
        // This is the width left for the bar; for example, a width of 300 with padding 10 and 20
        // gives 270.
        mProgressMaxWidth = mWidth - mPaddingLeft - mPaddingRight

        // The stored raw value is passed as is, not the result of setRealProgress.
        setCurrentProgress(mProgress)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val measureModeHeight = MeasureSpec.getMode(heightMeasureSpec)
        // With an exact spec the height is kept. A parent ViewGroup's measured height is used only
        // when the size equals the MATCH_PARENT constant. Every other case fixes the height to
        // viewRawHeight.
        val refinedHeight = when (measureModeHeight) {
            MeasureSpec.EXACTLY -> {
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            }
            MeasureSpec.AT_MOST -> {
                /**
                 * 如果是父视图是layout相关的view，则说明自己是属于LinearLayout or FrameLayout
                 * 等权重布局类型属性，则需要根据父布局的布局需要该视图有可以改动的空间
                 */
                if (parent is ViewGroup) {
                    val parentView = parent as ViewGroup
                    if (height == ViewGroup.LayoutParams.MATCH_PARENT) {  /** 如果设置是match_parent,则使用父布局的测量高度 */
                        MeasureSpec.makeMeasureSpec(parentView.measuredHeight,MeasureSpec.AT_MOST)
                    }else {
                        MeasureSpec.makeMeasureSpec(viewRawHeight(),MeasureSpec.EXACTLY)
                    }
                }else {  /** 父视图不是ViewGroup */
                    MeasureSpec.makeMeasureSpec(viewRawHeight(),MeasureSpec.EXACTLY)
                }
            }
            else -> {
                MeasureSpec.makeMeasureSpec(viewRawHeight(),MeasureSpec.EXACTLY)
            }
        }
        // This second measure pass overwrites the first result with the refined height and leaves
        // the width spec unchanged.
        super.onMeasure(widthMeasureSpec, refinedHeight)
    }

    fun setProgress(progress: Float) {
        // A repeated value is ignored. mProgress is updated only after both subclass calls return.
        if (mProgress == progress) return
        val realProgress = setRealProgress(progress)
        setCurrentProgress(realProgress)
        mProgress = progress
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr) {
        init(context, attr)
    }

    
}
