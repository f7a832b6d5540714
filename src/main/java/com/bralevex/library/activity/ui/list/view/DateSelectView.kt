/*
 * Builds a horizontally scrolling row of DateItemView cells from a list of week entries and tracks
 * a single selected cell. initData creates the cells and preselects the first selectable one.
 * Tapping a selectable cell calls updateData, which swaps the styles of the old and new cells,
 * scrolls to the new one and reports its index through the callback set by setClickCallback.
 */
package com.bralevex.library.activity.ui.list.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean
import com.bralevex.library.ViewGroupUtil
import com.bralevex.library.CommonUtil

import java.util.Date

import kotlinx.android.synthetic.main.date_scroll.view.*

class DateSelectView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    HorizontalScrollView(mContext, attrs, defStyleAttr) {
    // Index into the full data list, not just the selectable entries; it stays -1 when every entry
    // has status 1, and updateData then ignores all calls.
    private var selectIndex = -1
    private var callback: ((Int) -> Unit)? = null
    init {
        inflate(mContext, R.layout.date_scroll, this)
    }
    private fun scrollToCurrentTab(index: Int, scroll: Boolean = true) {
        if(index >= 0 && scroll) {
            // centre the selected child in the visible width
            val targetX = dateContainer.getChildAt(index).left - (width / 2 - paddingLeft) + (dateContainer.getChildAt(index).right - dateContainer.getChildAt(index).left) / 2
            scrollTo(targetX, 0)
        }
    }
    fun initData(data: List<ActivityWeekBean>?) {
        var hasSection = false
        var firstSelectIndex = -1
        data?.forEachIndexed { index, dataBean ->
            val view = DateItemView(mContext)
            // A missing time falls back to 0 milliseconds.
            val d = Date(dataBean.time?.toLong() ?: 0)
            if(dataBean.status == 1) {
                view.initData(1, CommonUtil.formatWeek(d), CommonUtil.formatDate(d))
            } else {
                // Only the first entry whose status is not 1 becomes the initial selection.
                if(!hasSection) {
                    hasSection = true
                    firstSelectIndex = index
                }
                view.setOnClickListener {
                    updateData(index)
                }
                val status = if(index == firstSelectIndex) {
                    selectIndex = firstSelectIndex
                    2
                } else {
                    0
                }
                view.initData(status, CommonUtil.formatWeek(d), CommonUtil.formatDate(d))
            }
            dateContainer.addView(view)
        }
        post{
            scrollToCurrentTab(firstSelectIndex, false)
        }
    }

    fun setClickCallback(callback: ((Int) -> Unit)?) {
        this.callback = callback
    }

    /**
     * 更新选中index，index为所有数据的选中ID
     */
    fun updateData(index: Int, scroll: Boolean = true) {
        if(selectIndex < 0) {
            return
        }
        // Passing the current index again changes nothing and fires no callback.
        if(selectIndex != index) {
            (ViewGroupUtil.getChildAtAnyway(dateContainer, index) as DateItemView).updateStatus(2)
            (ViewGroupUtil.getChildAtAnyway(dateContainer, selectIndex) as DateItemView).updateStatus(0)
            selectIndex = index
            scrollToCurrentTab(index, scroll)
            callback?.invoke(index)
        }

    }
}
