/*
 * A rating bar view that draws a row of starCount empty star drawables and paints the first
 * starNumber of them with the "not bad" drawable. Styled attributes read at construction set the
 * spacing, count, drawables and clickability. onMeasure derives starSize and startOffset, which
 * both onDraw and the touch hit-testing rely on, so a measure pass must run before either gives
 * sensible results. When clickable, a press maps its x position to a level and assigns starNumber,
 * whose setter notifies the listener and redraws.
 */
package com.dorrenor.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dorrenor.widget.R
import com.bralevex.library.DensityUtil

class RatingStar : View {

    private var starSize: Int = 0

    private var notBadDrawable: Drawable? = null
    private var emptyDrawable: Drawable? = null

    private var starDistance = 0

    var onChangeListener: OnStarChangeListener? = null

    private var startOffset: Int = 0

    private var badDrawable: Drawable? = null

    /**
     * Each assignment notifies the listener and schedules a redraw, even when the value is
     * unchanged. This includes programmatic sets as well as taps.
     */
    var starNumber: Int = 0
        set(value) {
            field = value
            if (onChangeListener != null) {
                onChangeListener?.onStarChanged(value)
            }
            invalidate()
        }

    var canClick = false

    private var starCount = 5

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, set: AttributeSet?) {
        // Marking the view clickable makes the superclass touch handling consume events even when
        // canClick is false.
        isClickable = true

        val array = context.obtainStyledAttributes(set, R.styleable.RatingStar)
        starDistance = array.getDimension(R.styleable.RatingStar_starDistance, 0f).toInt()
        starCount = array.getInteger(R.styleable.RatingStar_starCount, 5)
        emptyDrawable = array.getDrawable(R.styleable.RatingStar_starEmpty)
        notBadDrawable = array.getDrawable(R.styleable.RatingStar_starNotBad)
        badDrawable = array.getDrawable(R.styleable.RatingStar_starBad)
        canClick = array.getBoolean(R.styleable.RatingStar_clickAble, false)
        // Recycling releases the TypedArray, so every read must come before it.
        array.recycle()
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn unless all three drawables are supplied. Stars are squares of starSize
        // placed at y 0 and x = startOffset + (starDistance + starSize) * i. For example, with
        // offset 10, size 40 and distance 8, star 2 spans x 106 to 146.
        if (notBadDrawable != null && emptyDrawable != null && badDrawable != null) {
            for (i in 0 until starCount) {
                emptyDrawable!!.setBounds(
                    startOffset + (starDistance + starSize) * i,
                    0,
                    startOffset + (starDistance + starSize) * i + starSize,
                    starSize
                )
                emptyDrawable!!.draw(canvas)
            }

            // Filled stars reuse the empty stars' bounds, so they cover them exactly. Star 0 plus
            // the loop from 1 gives starNumber filled stars. A starNumber above starCount draws
            // filled stars past the empty row.
            if (starNumber > 0) {

                notBadDrawable!!.setBounds(
                    startOffset + (starDistance + starSize) * 0,
                    0,
                    startOffset + (starDistance + starSize) * 0 + starSize,
                    starSize
                )
                notBadDrawable!!.draw(canvas)

                for (j in 1 until starNumber) {
                    notBadDrawable!!.setBounds(
                        startOffset + (starDistance + starSize) * j,
                        0,
                        startOffset + (starDistance + starSize) * j + starSize,
                        starSize
                    )
                    notBadDrawable!!.draw(canvas)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // The row is capped at 302dp. On a wider view, stars are sized to fit 302dp and the row is
        // centred by half the excess width. Otherwise stars share the full width. The view height
        // always caps starSize. Example: width 400px, 302dp = 300px, count 5 and distance 10 give
        // a gap of 100, starSize of min(height, 52) and offset 50.
        val gapPos = widthSize - DensityUtil.dpToPx(context, 302f)
        if (gapPos > 0) {
            starSize = Math.min(
                heightSize,
                (DensityUtil.dpToPx(context, 302f) - starDistance * (starCount - 1)) / starCount
            )
            startOffset = gapPos / 2
        } else {
            starSize = Math.min(
                heightSize,
                (widthSize - starDistance * (starCount - 1)) / starCount
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canClick) {
            return super.onTouchEvent(event)
        }
        var touchWidth = event.x.toInt()
        if (touchWidth < 0) {
            touchWidth = 0
        }

        if (touchWidth > measuredWidth) {
            touchWidth = measuredWidth
        }

        // Only ACTION_DOWN changes the rating; move and up events are consumed without effect.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val level = calculateStarLevel(touchWidth)
            if (level > starCount || level < 0) {
                return true
            }

            starNumber = if (level <= 0) 1 else level
        }
        return true
    }

    private fun calculateStarLevel(touchWidth: Int): Int {
        var result = 5
        // Boundaries fall at the midpoints of the gaps, with starDistance / 2 truncated first.
        // Example: offset 0, size 40 and distance 10 give boundaries at 45, 95, 145 and 195, so x
        // 100 maps to 3. The result is always between 1 and 5 whatever starCount is.
        if (touchWidth <= startOffset + starSize + starDistance / 2) {
            result = 1
        } else if (touchWidth > startOffset + starSize + starDistance / 2 && touchWidth <= startOffset + starSize * 2 + starDistance / 2 * 3) {
            result = 2
        } else if (touchWidth > startOffset + starSize * 2 + starDistance / 2 * 3 && touchWidth <= startOffset + starSize * 3 + starDistance / 2 * 5) {
            result = 3
        } else if (touchWidth > startOffset + starSize * 3 + starDistance / 2 * 5 && touchWidth <= startOffset + starSize * 4 + starDistance / 2 * 7) {
            result = 4
        } else if (touchWidth > startOffset + starSize * 4 + starDistance / 2 * 7) {
            result = 5
        }
        return result
    }

    interface OnStarChangeListener {
        fun onStarChanged(number: Int)
    }
}
