/*
 * A thin coloured line used as a row divider. Its colour and equal left and right margins come
 * from XML attributes, or from a later initData call as the check and edit rows make.
 */
package com.bralevex.library.covid.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.bralevex.library.covid.R

class CovidReportDividerItemView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(mContext, attrs, defStyleAttr) {

    private var dividerColor = Color.parseColor("#D7DDE7")
    private var dividerMarginLeftRight = 0f

    init {
        // Set before initData runs, because initData casts layoutParams to
        // LinearLayout.LayoutParams and needs that type.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (attrs != null) {
            val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CovidReportItemView)
            dividerColor = typedArray.getColor(R.styleable.CovidReportItemView_divider_color, dividerColor)
            dividerMarginLeftRight = typedArray.getDimension(R.styleable.CovidReportItemView_divider_margin_left_right, dividerMarginLeftRight)
            typedArray.recycle()
        }
        initData(dividerColor, dividerMarginLeftRight)
    }

    /**
     * Paints the background in the given colour and sets both horizontal margins to the margin
     * truncated to whole pixels, so 16.7f gives 16. It then requests a new layout so the margins
     * take effect.
     */
    fun initData(dividerColor: Int, dividerMarginLeftRight: Float) {
        setBackgroundColor(dividerColor)
        (layoutParams as LinearLayout.LayoutParams).leftMargin = dividerMarginLeftRight.toInt()
        (layoutParams as LinearLayout.LayoutParams).rightMargin = (layoutParams as LinearLayout.LayoutParams).leftMargin
        requestLayout()
    }

}
