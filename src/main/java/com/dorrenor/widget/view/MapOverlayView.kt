/*
 * Draws a map marker: an icon bitmap at the top-left and a shape bitmap centred below it,
 * separated by a 5 dp gap. initAttributes creates the paint and both bitmaps. onDetachedFromWindow
 * recycles the bitmaps, and onAttachedToWindow decodes them again only if they were recycled.
 * Measuring grows the view to at least the content size, and mBitmapOverlayRes swaps the icon and
 * redraws.
 */
package com.dorrenor.widget.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dorrenor.widget.R
import com.bralevex.library.DensityUtil
import kotlin.math.max

/**
 * 地图覆盖层的view
 */
class MapOverlayView @JvmOverloads constructor(
        mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseSubView(mContext, attrs, defStyleAttr) {

    private var paint: Paint? = null

    /**
     * 头部图标，箭头底部标识形状
     */
    private var iconBitmap: Bitmap? = null
    private var shapeBitmap: Bitmap? = null

    /**
     * 图标和下面形状的间距
     */
    private var verticalSpacing: Int = 0

    /**
     * 指定内容的高度，宽度
     */
    private val contentHeight: Int
        get() = (iconBitmap?.height ?: 0) + verticalSpacing + (shapeBitmap?.height ?: 0) + paddingTop + paddingBottom

    /**
     * Example: with a 60x80 icon, a 20x10 shape, 15 px spacing and no padding, the content is 60
     * wide and 80+15+10 = 105 tall.
     */
    private val contentWidth: Int
        get() = (iconBitmap?.width ?: 0) + paddingStart + paddingEnd

    init {
        verticalSpacing = DensityUtil.dp2px(context, 5f)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reloads the icon from mBitmapOverlayRes if it is set, otherwise from the default, since
        // a recycled bitmap cannot be drawn.
        if (iconBitmap?.isRecycled == true) {
            iconBitmap = BitmapFactory.decodeResource(resources, mBitmapOverlayRes ?: R.drawable.ic_location_starting_point)
        }
        if (shapeBitmap?.isRecycled == true) {
            shapeBitmap = drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.shape_blue_location)!!)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After this, both bitmaps are unusable until the view is attached again.
        iconBitmap?.recycle()
        shapeBitmap?.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //画头部图标
        iconBitmap?.let { iconB ->
            canvas?.drawBitmap(iconB, 0f, 0f, paint)
        }
        //画底部形状
        shapeBitmap?.let { shapeB ->
            if (canvas != null) {
                // Centres the shape under the icon and places it one spacing below the icon's
                // bottom; with the example sizes it lands at x = (60-20)/2 = 20, y = 80+15 = 95.
                val offsetX = (iconBitmap!!.width - shapeBitmap!!.width) / 2
                canvas.drawBitmap(shapeB, offsetX.toFloat(), (iconBitmap!!.height + verticalSpacing).toFloat(), paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        //处理view的宽
        when (widthMode) {
            // AT_MOST and UNSPECIFIED both take the content size, even if it exceeds an AT_MOST
            // limit.
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> {
                //默认为内容的宽高
                mWidth = contentWidth.toFloat()
            }
            MeasureSpec.EXACTLY -> {
                //精确值，取两者最大值
                mWidth = max(widthSize, contentWidth).toFloat()
            }
        }

        when (heightMode) {
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> {
                //默认为内容的宽高
                mHeight = contentHeight.toFloat()
            }
            MeasureSpec.EXACTLY -> {
                //精确值，取两者最大值
                mHeight = max(heightSize, contentHeight).toFloat()
            }
        }
        // mWidth and mHeight are inherited fields; they are stored first and then reported as the
        // measured size.
        setMeasuredDimension(mWidth.toInt(), mHeight.toInt())
    }

    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        initPaint()
        // The icon always starts from the default drawable; a custom icon comes only through
        // mBitmapOverlayRes.
        iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_location_starting_point)
        val drawable = ContextCompat.getDrawable(context, R.drawable.shape_blue_location)!!
        shapeBitmap = drawableToBitmap(drawable)
    }

    private fun initPaint() {
        paint = Paint()
        paint?.isAntiAlias = true
    }

    //设置图片
    var mBitmapOverlayRes: Int? = null
        set(id) {
            // Setting null stores null but keeps the current icon; a non-null id decodes a new
            // icon and redraws.
            field = id
            id?.let {
                iconBitmap = BitmapFactory.decodeResource(resources, id)
                invalidate()
            }
        }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Non-opaque drawables need an alpha channel, so they get ARGB_8888; opaque ones use the
        // smaller RGB_565.
        val config =
                if (drawable.opacity != PixelFormat.OPAQUE)
                    Bitmap.Config.ARGB_8888
                else Bitmap.Config.RGB_565

        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        // The drawable must report positive intrinsic sizes, because createBitmap rejects zero or
        // negative dimensions.
        val bitmap = Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return bitmap
    }
}
