/*
 * Renders one date cell by inflating a layout with a weekday label and a date label, then
 * colouring both by a status code. initData fills the texts and hands colouring to updateStatus,
 * which can be called again later to restyle the cell in place.
 */
package com.bralevex.library.activity.ui.list.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout

import com.bralevex.library.activity.R
import com.bralevex.library.DensityUtil

import kotlinx.android.synthetic.main.date_item_view.view.*

class DateItemView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr) {
    init {
        // Inflating into this view attaches dateWeek and dateTime as children, so it must run
        // before initData or updateStatus touch them.
        inflate(mContext, R.layout.date_item_view, this)
        orientation = VERTICAL
        setPadding(DensityUtil.dp2px(mContext, 15f), DensityUtil.dp2px(mContext, 15f), DensityUtil.dp2px(mContext, 15f), DensityUtil.dp2px(mContext, 10f))
    }

    fun initData(status: Int, week: String, time: String) {
        dateWeek.text = week
        dateTime.text = time
        updateStatus(status)
    }

    // 0: normal, 1: not selectable, 2: selected
    fun updateStatus(status: Int){
        // Any status other than 0, 1 or 2 leaves the current colours and background unchanged.
        when (status) {
            0 -> {
                dateWeek.setTextColor(Color.BLACK)
                dateTime.setTextColor(Color.BLACK)
                dateTime.background = null
            }
            1 -> {
                val c = Color.parseColor("#D8D8D8")
                dateWeek.setTextColor(c)
                dateTime.setTextColor(c)
                dateTime.background = null
            }
            2 -> {
                dateWeek.setTextColor(mContext.resources.getColor(R.color.blue_activity_item))
                dateTime.setTextColor(Color.WHITE)
                dateTime.setBackgroundResource(R.drawable.date_item_bg)
            }
        }
    }

}
