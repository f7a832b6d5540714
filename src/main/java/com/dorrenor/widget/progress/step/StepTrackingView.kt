/*
 * Draws a vertical list of steps, each with a coloured title, an optional second text line, a
 * status icon on the left and connector lines between the icons. setStep measures every text block
 * up front, adds the same gaps the drawing code uses, stores the total in mHeight and requests
 * layout, and onMeasure reports that height. onDraw resets the running offset staticLayoutHeight,
 * and drawSteps then walks the steps in order, moving down past each block it draws. Each icon
 * records its position in markInfos, and the lines are drawn only after every step has been
 * placed. The icon must be drawn after its title, because it reads the cursorY and textHeight that
 * the title's drawLayout call leaves behind.
 */
package com.dorrenor.widget.progress.step

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.dorrenor.widget.R
import com.bralevex.library.DimensUtils
import com.bralevex.library.MeasureUtils

class StepTrackingView : View {

    /**
     * Total content height, built only by setStep and read in onMeasure.
     */
    var mHeight: Int = 0
    /**
     * Running vertical offset while drawing. It is reset to zero at the start of each onDraw and
     * grows by each text block and gap.
     */
    var staticLayoutHeight: Int = 0

    private var steps: ArrayList<StepItem> = arrayListOf<StepItem>()

    private var titlePaint: TextPaint = TextPaint()
    private var descPaint: TextPaint = TextPaint()
    private var linePaint: Paint = Paint()

    /**
     * Holds the top of the current title after drawLayout, then its vertical centre after
     * drawStepIcon adds half of textHeight.
     */
    private var cursorY: Float = 0f

    /**
     * Height of the most recently drawn title layout, used to centre its icon.
     */
    private var textHeight: Int = 0

    /**
     * One entry per step, rebuilt on every draw, giving the anchor points for the connector lines.
     */
    private val markInfos: ArrayList<MarkInfo> = arrayListOf<MarkInfo>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)




    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaints()
    }

    /**
     * When the mode is EXACTLY, the spec size is used. AT_MOST is passed to
     * MeasureUtils.resolveSize, and UNSPECIFIED keeps the screen width and the supplied height.
     */
    private fun measureDimension(widthMeasureSpec: Int, heightMeasureSpec: Int, height: Int) {

        var width = DimensUtils.screenWidth(this)


        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (widthMode != MeasureSpec.AT_MOST) {
            if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize
            }
        } else {
            width = MeasureUtils.resolveSize(width, widthSize)
        }

        var measuredHeight = height
        if (heightMode != MeasureSpec.AT_MOST) {
            if (heightMode == MeasureSpec.EXACTLY) {
                measuredHeight = heightSize
            }
        } else {
            measuredHeight = MeasureUtils.resolveSize(measuredHeight, heightSize)
        }
        setMeasuredDimension(width, measuredHeight)
    }

    /**
     * Wraps the text to the screen width minus 126dp and adds line count times the font height,
     * truncated per line. For example, 3 lines with a font height of 21.3px add 3 × 21 = 63.
     */
    private fun addTextHeight(paint: TextPaint, text: String) {
        val staticLayoutWidth = StaticLayout(
            text, paint, (DimensUtils.screenWidth(this) - DimensUtils.dp(this, 126f).toInt()),
            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
        )
        val lineCount = staticLayoutWidth.lineCount
        val textHeight =
            paint.fontMetrics.descent - paint.fontMetrics.ascent
        mHeight += lineCount * textHeight.toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        staticLayoutHeight = 0
        drawSteps(canvas)
    }

    /**
     * Only mHeight feeds the height, so the reported height is zero until setStep has run.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Log.e("------>onMeasure", "$mHeight")
        measureDimension(widthMeasureSpec, heightMeasureSpec, mHeight)
    }

    /**
     * 设置步数（步数集合须按此处显示效果进行排列）
     */
    fun setStep(steps: ArrayList<StepItem>) {
        this.steps = steps
        mHeight = 0
        for ((i, step) in steps.withIndex()) {
            if (i != 0) {
                mHeight += DimensUtils.dp(this, 25f).toInt()
            }
            addTextHeight(titlePaint, step.description)
            if (!TextUtils.isEmpty(step.label)) {
                mHeight += DimensUtils.dp(this, 10f).toInt()
                addTextHeight(descPaint, step.label!!)
            }
        }
        requestLayout()
        invalidate()
    }

    /**
     * 设置步数（StepStatusAware 数据）
     */
    fun setStep(steps: List<StepStatusAware>) {
        setStep(steps.mapTo(ArrayList<StepItem>()) { it.toStepItem() })
    }

    /**
     * Connectors are drawn last so that every MarkInfo exists when the next step's position is
     * needed.
     */
    private fun drawSteps(canvas: Canvas) {
        if (steps.size == 0) return

        markInfos.clear()
        for ((i, item) in steps.withIndex()) {
            if (i != 0) {
                staticLayoutHeight += DimensUtils.dp(this, 25f).toInt()
            }
            // 绘制标题
            drawStepTitle(canvas, item.description, item.status)
            // 绘制步骤icon
            drawStepIcon(i, canvas, item.status)
            //绘制标题下方的描述
            drawStepDesc(canvas, item.label ?: "", item.status == StepStatus.UNDERWAY)
        }
        canvas.save()
        canvas.restore()
        // With n marks, only indices 0 to n − 2 are drawn, each joined to the following mark.
        markInfos.forEachIndexed { i, markInfo ->
            if (i + 1 <= markInfos.size - 1) {
                drawConnector(i, canvas, markInfo, markInfos[i + 1])
            }
        }
    }

    /**
     * The title is shifted 26dp right to leave room for the icon column, and down by the current
     * offset.
     */
    private fun drawStepTitle(canvas: Canvas, title: String, status: StepStatus) {
        titlePaint.color = DimensUtils.color(
            this,
            when (status) {
                StepStatus.SELECTED -> R.color.color_222222
                StepStatus.UNDERWAY -> R.color.color_FE8D17
                else -> R.color.color_999999
            }
        )
        canvas.save()
        canvas.translate(
            DimensUtils.dp(this, 26f),
            staticLayoutHeight.toFloat()
        )
        cursorY += staticLayoutHeight
        drawLayout(canvas, titlePaint, title, true)
        canvas.restore()
    }

    /**
     * An empty or missing label draws nothing and adds no height.
     */
    private fun drawStepDesc(canvas: Canvas, desc: String, isUnderway: Boolean) {
        if (!TextUtils.isEmpty(desc)) {
            descPaint.color = DimensUtils.color(
                this,
                if (isUnderway) R.color.color_FE8D17 else R.color.color_999999
            )
            canvas.save()
            staticLayoutHeight += DimensUtils.dp(this, 10f).toInt()
            canvas.translate(
                DimensUtils.dp(this, 26f), staticLayoutHeight.toFloat()
            )
            drawLayout(canvas, descPaint, desc, false)
            canvas.restore()
        }
    }

    /**
     * An UNDERWAY icon is 14dp wide at x = 0, and any other is 8dp wide at x = 3dp. Both have
     * their centres at 7dp, so the connector lines stay vertical.
     */
    private fun drawStepIcon(i: Int, canvas: Canvas, status: StepStatus) {
        canvas.save()
        val mark = if (status == StepStatus.UNDERWAY) 0f else DimensUtils.dp(this, 3f)

        val icon = when (status) {
            StepStatus.SELECTED -> R.drawable.ic_step_selected
            StepStatus.UNDERWAY -> R.drawable.ic_step_underway
            else -> R.drawable.ic_step_unselected
        }

        canvas.translate(0f, 0f)
        val markSize = DimensUtils.dp(this, if (status == StepStatus.UNDERWAY) 14f else 8f).toInt()
        var scaledBitmap = loadScaledBitmap(icon, markSize, markSize)
        // Turns cursorY from the title's top into its vertical centre, so the icon lines up with
        // the title.
        cursorY += (textHeight / 2f)
        canvas.drawBitmap(
            scaledBitmap, mark, cursorY - (markSize / 2), Paint()
        )
        canvas.restore()
        // The first mark stores the icon's bottom edge as its anchor. Later marks store the
        // centre, and drawConnector subtracts half the mark width to reach their top edge.
        if (i == 0) {
            markInfos.add(MarkInfo(mark + (markSize.toFloat() / 2), cursorY + markSize / 2, markSize.toFloat(), status))
        } else markInfos.add(MarkInfo(mark + (markSize.toFloat() / 2), cursorY, markSize.toFloat(), status))
    }

    /**
     * The line colour follows the status of the step the line runs into. A NORMAL step gets grey,
     * and any other status gets blue.
     */
    private fun drawConnector(
        i: Int,
        canvas: Canvas,
        current: MarkInfo,
        next: MarkInfo
    ) {
        if (i == 0) {
            linePaint.color = DimensUtils.color(
                this,
                if (next.stepStatus != StepStatus.NORMAL) R.color.text_selected_blue else R.color.color_DADADA
            )
            // Runs from the bottom of the first icon to the top of the second.
            canvas.drawLine(
                current.x, current.y, next.x,
                next.y - next.markWidth / 2, linePaint
            )
        } else if (i == markInfos.size - 1) {
            linePaint.color = DimensUtils.color(
                this,
                if (next.stepStatus != StepStatus.NORMAL) R.color.text_selected_blue else R.color.color_DADADA
            )
            canvas.drawLine(
                current.x, current.y, next.x,
                next.y - current.markWidth / 2, linePaint
            )
        } else {
            linePaint.color = DimensUtils.color(
                this,
                if (next.stepStatus != StepStatus.NORMAL) R.color.text_selected_blue else R.color.color_DADADA
            )
            // Adds half the current icon's width to its centre to start below it, and ends at the
            // top of the next icon.
            canvas.drawLine(
                current.x,
                current.y + current.markWidth / 2,
                next.x,
                next.y - next.markWidth / 2,
                linePaint
            )

        }
    }

    /**
     * The wrap width here is the canvas width minus the 26dp indent, which differs from the width
     * addTextHeight measures with.
     */
    private fun drawLayout(
        canvas: Canvas,
        paint: TextPaint,
        title: String,
        needRefreshLayoutHeight: Boolean
    ) {
        val staticLayout = StaticLayout(
            title, paint, canvas.width - DimensUtils.dp(this, 26f).toInt(),
            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
        )
        staticLayout.draw(canvas)
        if (needRefreshLayoutHeight) {
            textHeight = staticLayout.height
        }
        // Sets cursorY to the offset before this block is added, which discards the increment made
        // in drawStepTitle and leaves the title's top.
        cursorY = staticLayoutHeight.toFloat()
        staticLayoutHeight += staticLayout.height
    }

    /**
     * Decodes the full resource and scales it to the requested size. For example, a 48px source
     * with an 8dp target at density 3 (24px) gives a scale of 0.5.
     */
    private fun loadScaledBitmap(
        resId: Int,
        width: Int,
        height: Int
    ): Bitmap {
        // 加载原始Bitmap
        val originalBitmap =
            BitmapFactory.decodeResource(resources, resId)
        // 计算缩放比例
        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height
        val scaleWidth = width.toFloat() / originalWidth
        val scaleHeight = height.toFloat() / originalHeight
        // 创建缩放矩阵
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // 创建并返回缩放后的Bitmap
        return Bitmap.createBitmap(
            originalBitmap, 0, 0,
            originalWidth, originalHeight, matrix, true
        )
    }

    /**
     * Sets titles to 16dp and second lines to 14dp text, and connector lines to a 1dp stroke.
     */
    private fun initPaints() {
        titlePaint.isAntiAlias = true
        titlePaint.isDither = true
        titlePaint.textSize = DimensUtils.dp(this, 16f)
        titlePaint.style = Paint.Style.FILL

        descPaint.isAntiAlias = true
        descPaint.isDither = true
        descPaint.textSize = DimensUtils.dp(this, 14f)
        descPaint.style = Paint.Style.FILL

        linePaint.isAntiAlias = true
        linePaint.isDither = true
        linePaint.style = Paint.Style.FILL
        linePaint.strokeWidth = DimensUtils.dp(this, 1f)
    }

    /**
     * x is the icon's centre, y is its anchor point, and markWidth is the icon size in pixels.
     */
    data class MarkInfo(
        var x: Float,
        var y: Float,
        var markWidth: Float,
        var stepStatus: StepStatus
    )

}
