/*
 * Draws a horizontal jackpot bar in three layers: a thin background line, a gradient progress line
 * over it and, for partial progress, an indicator bitmap at the line's end. A caller passes a
 * ratio to setProgress, which maps it to one of four fixed fill levels kept in realProgress.
 * setCurrentProgress then turns that level, plus the width and padding cached by onLayout, into
 * line coordinates and a gradient, and invalidates so onDraw paints them. setProgressEnable only
 * stores a flag that picks grey or warm colors and the indicator image, so it takes effect on the
 * next setProgress or layout pass.
 */
package com.bralevex.library.activity.view.progress.jackpot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.bralevex.library.activity.R
import com.bralevex.library.ViewUtils

class JackpotProgressBar : View {

    /**
     * 当前的进度距离画布左边的宽度
     */
    private var currentProgress = 0.0f

    /**
     * View的宽度
     */
    private var mWidth = 0

    /**
     * View的左边距
     */
    private var mPaddingLeft = 0

    /**
     * View的右边距
     */
    private var mPaddingRight = 0

    /**
     * 最大进度
     */
    private var maxProgress = 0

    /**
     * 进度条的高度
     */
    private var progressHeight = 0.0f


    /**
     * 进度条背景的高度（进度条高度的一半）
     */
    private var progressBgHeight = 0.0f


    /**
     * 起始Y位置
     */
    private var progressStartY = 0.0f

    /**
     * 终点Y位置
     */
    private var progressEndY = 0.0f

    /**
     * 进度条背景的起始Y位置
     */
    private var progressBarBgStartY = 0.0f

    /**
     * 进度条背景终点Y位置
     */
    private var progressBarBgEndY = 0.0f

    /**
     * 进度条背景起始X位置
     */
    private var progressBarBgStartX = 0.0f

    /**
     * 进度条背景终点X位置
     */
    private var progressBarBgEndX = 0.0f

    /**
     * 起始X位置
     */
    private var progressStartX = 0.0f

    /**
     * 终点X位置
     */
    private var progressEndX = 0.0f

    /**
     * 真正的进度
     */
    private var realProgress = 0.0f

    /**
     * 进度
     */
    private var mProgress = -1.0f

    /**
     * 进度条背景的颜色
     */
    private var progressBgColor = ViewUtils.getColor(this, R.color.gary)


    /**
     * 进度条背景的画笔
     */
    private var progressBgPaint: Paint = Paint()

    /**
     * 进度条的画笔
     */
    private var progressPaint: Paint = Paint()

    private val mProgressCoverPaint = Paint()

    /**
     * 8dp in pixels; it is the default view height, the indicator's width and height, and the band
     * in which both lines are vertically centred.
     */
    private val mRadius = ViewUtils.dp2px(this, 8f)

    /**
     * Chooses the warm or grey gradient and indicator image; read only when geometry is recomputed
     * or the indicator is drawn.
     */
    private var progressEnable = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.setBackgroundColor(ViewUtils.getColor(this, android.R.color.transparent))
        // Attributes must be read before initPaint, because the stroke widths come from
        // progressHeight and progressBgHeight.
        initAttributeSet(context, attrs)
        initPaint()
    }

    /**
     * 渲染进度条
     *
     * @param canvas
     */
    private fun drawProgress(canvas: Canvas?) {
        // Shifts the line down to the centre of the mRadius-tall view: with the default 4dp height
        // the base y is 2dp and the offset (8 - 4) / 2 = 2dp, giving y = 4dp, half of 8dp.
        val offsetY = (mRadius - progressHeight) / 2
        canvas?.drawLine(
            progressStartX,
            progressStartY + offsetY,
            progressEndX,
            progressEndY + offsetY,
            progressPaint
        )
    }

    /**
     * 渲染进度条的背景
     *
     * @param canvas
     */
    private fun drawProgressBarBackground(canvas: Canvas?) {

        // Same offset as the progress line, so both share one centre line although the background
        // stroke is half as thick.
        val offsetY = (mRadius - progressHeight) / 2
        canvas?.drawLine(
            progressBarBgStartX,
            progressBarBgStartY + offsetY,
            progressBarBgEndX,
            progressBarBgEndY + offsetY,
            progressBgPaint
        )
    }

    /**
     * 绘制进度条动动块
     *
     * @param canvas
     */
    private fun drawProgressCover(canvas: Canvas?) {
        // Only the two partial levels, 0.25 and 0.75, show the indicator; empty and full bars have
        // none.
        if (realProgress > 0 && realProgress < 1) {
            val resId =
                if (!progressEnable) R.drawable.ic_jackpot_progress_unable_indicator else R.drawable.ic_jackpot_progress_indicator
            // The bitmap is decoded and scaled to an mRadius square on every draw; its left edge
            // sits half a width before progressEndX so it centres on the line's end, touching the
            // view's top.
            val progressBitmap = getBitmap(resId, mRadius.toInt(), mRadius.toInt())
            canvas?.drawBitmap(
                progressBitmap, progressEndX - mRadius / 2,
                0F, mProgressCoverPaint
            )
        }
    }

    /**
     * Decodes a drawable resource and returns a copy scaled by separate x and y factors to exactly
     * newWidth by newHeight, ignoring the source aspect ratio.
     */
    private fun getBitmap(stepBgRes: Int, newWidth: Int, newHeight: Int): Bitmap {
        val imgBitmap = BitmapFactory.decodeResource(resources, stepBgRes)
        val imgWidth = imgBitmap.width
        val imgHeight = imgBitmap.height
        val matrix1 = Matrix()
        matrix1.postScale(newWidth.toFloat() / imgWidth, newHeight.toFloat() / imgHeight)
        return Bitmap.createBitmap(imgBitmap, 0, 0, imgWidth, imgHeight, matrix1, true)

    }

    private val rawHeight: Float
        get() = mRadius

    /**
     * Collapses any ratio into four fixed levels stored in realProgress: negatives give 0, values
     * below 1 give 0.25, exactly 1 gives 0.75 and anything above 1 gives 1.0, so 0.1 and 0.6 draw
     * the same bar.
     */
    private fun getRealProgress(progress: Float): Float {
        this.realProgress = when {
            progress < 0f -> {
                0f
            }
            progress < 1 -> {
                0.25f
            }
            progress == 1f -> {
                0.75f
            }
            else -> {
                1.0f
            }
        }
        return realProgress
    }


    /**
     * 解析属性
     */
    private fun initAttributeSet(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TargetProgressBar)
        progressHeight = typedArray.getDimension(
            R.styleable.TargetProgressBar_progress_height,
            ViewUtils.dp2px(this,4f)
        )
        progressBgHeight = progressHeight / 2
        typedArray.recycle()
    }

    /**
     * 初始化画笔
     */
    private fun initPaint() {
        /**
         * 初始化进度条背景的画笔
         */
        progressBgPaint.color = progressBgColor
        progressBgPaint.strokeCap = Paint.Cap.ROUND  //线帽形状：圆润
        progressBgPaint.style = Paint.Style.FILL  //画笔风格：填充
        progressBgPaint.strokeJoin = Paint.Join.ROUND //外连接方式：圆润
        progressBgPaint.strokeWidth = progressBgHeight //画笔高度
        progressBgPaint.isAntiAlias = true   //抗锯齿
        progressBgPaint.isDither = true   //防抖动
        /**
         * 初始化进度条的画笔
         */
        progressPaint.style = Paint.Style.FILL  //画笔风格：填充
        progressPaint.strokeJoin = Paint.Join.ROUND //外连接方式：圆润
        progressPaint.strokeWidth = progressHeight //画笔高度
        progressPaint.isAntiAlias = true   //抗锯齿
        progressPaint.isDither = true   //防抖动
    }

    /**
     * 根据进度设置线帽
     *
     * @param progress
     */
    private fun initProgress(progress: Float) {
        // A zero level gets a butt cap so the zero-length line at the origin draws nothing; any
        // fill gets round ends.
        progressPaint.strokeCap =
            if (progress > 0) Paint.Cap.ROUND else Paint.Cap.BUTT //线帽形状
    }


    /**
     * 设置当前进度
     */
    private fun setCurrentProgress() {
        // Adds the level's share of the usable width to the left padding, then clamps into the
        // padded range: width 200 and padding 10 each give maxProgress 180, so level 0.25 ends at
        // 10 + 45 = 55 and level 1.0 at 190.
        currentProgress = paddingLeft + maxProgress *  realProgress
        if (currentProgress < mPaddingLeft) {
            currentProgress = mPaddingLeft.toFloat()
        } else if (currentProgress > mWidth - mPaddingRight) {
            currentProgress = (mWidth - mPaddingRight).toFloat()
        }

        // These y values all reduce to progressHeight / 2; the background's x ends are pulled in
        // by half its stroke width so its round caps stay inside the padding.
        val offestY = (progressHeight-progressBgHeight) / 2
        progressBarBgStartX = mPaddingLeft + progressBgHeight / 2
        progressBarBgStartY = progressBgHeight/ 2 + offestY
        progressBarBgEndX =
            (mWidth - mPaddingRight - progressBgHeight / 2).toFloat()
        progressBarBgEndY = progressBgHeight/ 2 + offestY
        if (realProgress==0F){
            progressStartX = 0F
            progressEndX = 0F
            progressStartY = 0F
            progressEndY = 0F
        }else {
            // The fill starts one background stroke width past the left padding; its round cap, of
            // radius progressHeight / 2 which equals progressBgHeight, reaches back to the padding
            // edge.
            progressStartX = mPaddingLeft + progressBgHeight
            progressEndX = currentProgress
            progressStartY = progressBgHeight/ 2 + offestY
            progressEndY = progressBgHeight/ 2 + offestY
        }

        //设置进度为线性渐变
        val linearGradient = LinearGradient(
            progressStartX,
            progressStartY,
            progressEndX,
            progressEndY,
            ViewUtils.getColor(
                this, if (!progressEnable) {
                    R.color.color_999999
                } else {
                    R.color.color_FFE5A8
                }
            ),  //起始颜色：黄色
            ViewUtils.getColor(
                this, if (!progressEnable) {
                    R.color.text_selected_unable_gary
                } else {
                    R.color.color_FCA33E
                }
            ),  //终点颜色：橙色
            Shader.TileMode.CLAMP
        )
        progressPaint.shader = linearGradient
        this.invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawProgressBarBackground(canvas)
        drawProgress(canvas)
        drawProgressCover(canvas)
    }

    /**
     * Geometry depends on the laid-out width, so it is recomputed here; a setProgress call made
     * before layout gets its final coordinates on this pass.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mPaddingLeft = paddingLeft
        mPaddingRight = paddingRight
        mWidth = width
        maxProgress = mWidth - mPaddingLeft - mPaddingRight
        setCurrentProgress()
    }

    /**
     * Keeps an exact height, caps an AT_MOST spec whose size equals MATCH_PARENT at the parent's
     * measured height, and otherwise forces the height to mRadius, so a wrap_content bar is 8dp
     * tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightMeasureSpecImpl = when {
            heightMode == MeasureSpec.EXACTLY -> {
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            }
            heightMode == MeasureSpec.AT_MOST && parent is ViewGroup && height == ViewGroup.LayoutParams.MATCH_PARENT -> {
                MeasureSpec.makeMeasureSpec(
                    (parent as ViewGroup).measuredHeight,
                    MeasureSpec.AT_MOST
                )
            }
            else -> {
                MeasureSpec.makeMeasureSpec(rawHeight.toInt(), MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpecImpl)
    }

    /**
     * 更新进度
     */
    fun setProgress(progress: Float) {
        // mProgress starts at -1, so the first call with any other value sets the level and cap; a
        // repeated value skips that but still recomputes geometry and redraws.
        if (mProgress != progress) {
            initProgress(getRealProgress(progress))
            mProgress = progress
        }
        setCurrentProgress()
    }

    /**
     * Returns the bar for chaining; it neither recomputes nor invalidates, so it must be called
     * before setProgress, as JackpotProgressView does.
     */
    fun setProgressEnable(progressEnable : Boolean) : JackpotProgressBar{
        this.progressEnable = progressEnable
        return this
    }

}
