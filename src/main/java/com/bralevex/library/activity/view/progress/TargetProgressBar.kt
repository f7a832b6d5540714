/*
 * Draws a horizontal progress bar as two lines: a grey background track across the padded width,
 * and a thicker gradient line up to the current fraction. Its height comes from the
 * progress_height attribute, and the track is half as thick. setProgress clamps the value to 0..1,
 * chooses the line cap and gradient, recomputes coordinates and invalidates. onLayout records
 * width and padding and recomputes the coordinates, and onDraw paints the track first, then the
 * progress line over it. The gradient's x range is fixed when setProgress runs; onLayout moves the
 * lines but does not rebuild the shader.
 */
package com.bralevex.library.activity.view.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.bralevex.library.activity.R
import com.bralevex.library.ViewUtils

/**
 * 小目标进度条
 */
class TargetProgressBar: View {

    /**
     * mWidth, the two paddings and maxProgress are snapshots taken in onLayout; all stay 0 until
     * the first layout.
     */
    private var mWidth = 0
    private var mPaddingLeft = 0
    private var mPaddingRight = 0
    private var maxProgress = 0
    /**
     * realProgress is the clamped fraction in 0..1, and currentProgress is the x pixel where the
     * progress line ends.
     */
    private var realProgress = 0f
    private var currentProgress = 0f

    private var progressBarBgStartX: Float = 0f
    private var progressBarBgStartY: Float = 0f
    private var progressBarBgEndX = 0f
    private var progressBarBgEndY: Float = 0f
    private var progressStartX = 0f
    private var progressStartY = 0f
    private var progressEndX = 0f
    private var progressEndY = 0f
    /**
     * progressHeight is both the progress stroke width and the height used when the view wraps its
     * content.
     */
    private var progressHeight = 0f
    private var progressBgHeight = 0f
    
    private var progressBgColor = ViewUtils.getColor(this, R.color.gary)
    private var progressBgPaint = Paint()
    private var progressPaint = Paint()
    /**
     * progressEnable is read only in initProgress, so a change shows on the next setProgress call
     * with a new value.
     */
    var progressEnable = true
    /**
     * Starts at -1, so the first setProgress call with any other value is applied.
     */
    private var mProgress = -1f

    // region ================================= Draw Progress ==========================================================
    private fun drawProgress(canvas: Canvas?) {
        canvas?.drawLine(progressStartX, progressStartY, progressEndX, progressEndY, progressPaint)
    }
    // endregion

    // region ================================= Draw Progress Background =================================================
    private fun drawProgressBarBackground(canvas: Canvas?) {
        canvas?.drawLine(progressBarBgStartX, progressBarBgStartY, progressBarBgEndX, progressBarBgEndY, progressBgPaint)
    }
    // endregion

    private fun getRawHeight() = progressHeight
    
    // region =========================== real progress when the progress outside limit ==========================================================
    private fun getRealProgress(progress: Float):Float {
        // The clamp maps 1.3 to 1 and -0.2 to 0.
        realProgress = progress
        if (realProgress > 1.0f) {
            realProgress = 1.0f
        }

        if (realProgress < 0.0f) {
            realProgress = 0f
        }
        return realProgress 
    }
    // endregion

    // region  ================================= 读取配置文件 =================================
    private fun initAttributeSet(context : Context, attr: AttributeSet?) {
        context.obtainStyledAttributes(attr, R.styleable.TargetProgressBar).apply {
            // Falls back to ViewUtils.dp2px(this, 4f) when the attribute is absent. The TypedArray
            // is recycled once this value is read.
            progressHeight = getDimension(R.styleable.TargetProgressBar_progress_height, ViewUtils.dp2px(this@TargetProgressBar, 4f))
        }.recycle()
        progressBgHeight = progressHeight / 2
    }
    // endregion

    // region ======================== 绑定画笔 ===========================================================
    private fun initPaint() {
        progressBgPaint.color = progressBgColor
        progressBgPaint.strokeCap = Paint.Cap.ROUND
        progressBgPaint.style = Paint.Style.FILL
        progressBgPaint.strokeJoin = Paint.Join.ROUND
        // The track is half as thick as the progress line, so the two are centred with the offset
        // computed in setCurrentProgress.
        progressBgPaint.strokeWidth = this@TargetProgressBar.progressBgHeight
        progressBgPaint.isAntiAlias = true
        progressBgPaint.isDither = true

        // No colour is set here because the shader from initProgress supplies it, and the cap is
        // also chosen there.
        progressPaint.style = Paint.Style.FILL
        progressPaint.strokeJoin = Paint.Join.ROUND
        progressPaint.strokeWidth = progressHeight
        progressPaint.isAntiAlias = true
        progressPaint.isDither = true
    }
    // endregion

    // region ======================== 初始化进度比例 ===========================================================
    private fun initProgress(progress: Float) {
        // A zero-length line with a ROUND cap would still paint a dot, so BUTT is used when
        // progress is 0.
        progressPaint.strokeCap = if (progress > 0) Paint.Cap.ROUND else Paint.Cap.BUTT
        
        setCurrentProgress()

        // When disabled, the gradient runs between two greys; when enabled, it runs from the
        // normal blue to the selected blue.
        progressPaint.shader = LinearGradient(progressStartX, this@TargetProgressBar.progressBgHeight, progressEndX, this@TargetProgressBar.progressBgHeight, 
            ViewUtils.getColor(this@TargetProgressBar, if (progressEnable.not()) R.color.color_999999 else R.color.text_normal_blue),
            ViewUtils.getColor(this@TargetProgressBar, if (progressEnable.not()) R.color.text_selected_unable_gary else R.color.text_selected_blue), Shader.TileMode.CLAMP)

        invalidate()
    }
    // endregion

    private fun setCurrentProgress() {
        // Example: width 300 with 10px padding on each side gives maxProgress 280. A fraction of
        // 0.5 then puts the end at 10 + 140 = 150, and the clamp keeps it in 10..290.
        currentProgress = paddingLeft + (maxProgress * realProgress)
        if (currentProgress < mPaddingLeft) {
            currentProgress = mPaddingLeft.toFloat()
        }else if (currentProgress > mWidth - mPaddingRight) {
            currentProgress = (mWidth - mPaddingRight).toFloat()
        }

        // With progressHeight 8 and a track of 4, s is 2, so both lines sit on y = 4, the centre
        // of the view.
        val s = (progressHeight - progressBgHeight) / 2
        // The track is inset by half its stroke, from 12 to 288 in the example above, so its round
        // caps stay inside the padding.
        progressBarBgStartX = mPaddingLeft + progressBgHeight / 2
        progressBarBgStartY = progressBgHeight / 2 + s
        progressBarBgEndX = (mWidth - mPaddingRight) - progressBgHeight / 2
        progressBarBgEndY = progressBgHeight / 2 + s
        
        // At 0 every coordinate is 0, giving a zero-length line that the BUTT cap leaves
        // invisible.
        if (realProgress == 0f) {
            progressStartX = 0f
            progressEndX = 0f
            progressStartY = 0f
            progressEndY = 0f
        }else {
            progressStartX = mPaddingLeft + progressBgHeight
            progressEndX = currentProgress
            progressStartY = progressBgHeight / 2 + s
            progressEndY = progressStartY
        }
    }
    
    // region  ================================= 绘制方法 =================================
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // 绘制进度背景
        drawProgressBarBackground(canvas)
        // 画进度条
        drawProgress(canvas)
        
    }
    // endregion
    
    // region  ================================= onLayout =================================
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mPaddingLeft = paddingLeft
        mPaddingRight = paddingRight
        mWidth = width
        maxProgress = (mWidth - mPaddingLeft - mPaddingRight)
        
        // Recomputes the coordinates from the new size, because setProgress may have run before
        // the first layout, when width was 0.
        setCurrentProgress()
    }
    // endregion
    
    // region  ================================= 计算宽高 =================================
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val measureModeHeight = MeasureSpec.getMode(heightMeasureSpec)
        // Only EXACTLY keeps the parent's height; the other branches mostly force the height to
        // progressHeight, so a wrap_content bar with height 8 measures 8px tall. Width passes
        // through unchanged.
        val refinedHeight = when (measureModeHeight) {
            MeasureSpec.EXACTLY -> MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            MeasureSpec.AT_MOST -> {
                if (parent is ViewGroup) {
                    val parentView = parent as ViewGroup
                    if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        MeasureSpec.makeMeasureSpec(
                            parentView.measuredHeight,
                            MeasureSpec.AT_MOST
                        )
                    }else {
                        MeasureSpec.makeMeasureSpec(getRawHeight().toInt(), MeasureSpec.EXACTLY)
                    }
                }else {
                    MeasureSpec.makeMeasureSpec(getRawHeight().toInt(), MeasureSpec.EXACTLY)
                }
            }
           else -> {
               MeasureSpec.makeMeasureSpec(getRawHeight().toInt(), MeasureSpec.EXACTLY)
           }
        }
        super.onMeasure(widthMeasureSpec, refinedHeight)
    }
    // endregion 
    
    // region ================================ 设置进度 ====================================================
    fun setProgress(progress: Float) {
        // Repeating the same raw value skips all recomputation and the redraw.
        if (mProgress == progress) return
        initProgress(getRealProgress(progress))
        mProgress = progress
    }
    // endregion 
    
    // region ==== 构造方法 ======================
    constructor(context: Context): this(context, null)

    constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr) {
        // The attributes are read before initPaint, because the stroke widths depend on
        // progressHeight and progressBgHeight.
        setBackgroundColor(ViewUtils.getColor(this, android.R.color.transparent))
        initAttributeSet(context, attr)
        initPaint()
    }
    // endregion 
    
}
