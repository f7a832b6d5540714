/*
 * Adds a 5dp gap above every item of a RecyclerView and paints a strip into that gap with a
 * transparent, anti-aliased paint. getItemOffsets converts the gap to pixels and stores it for
 * onDraw, which uses a height of zero if no offsets were computed yet.
 */
package com.bralevex.library.order.report.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.DensityUtil

class ReportListItemDecoration : RecyclerView.ItemDecoration() {
    private var mPaint: Paint = Paint()
    private var mDividerHeight: Float? = null

    init {
        mPaint.isAntiAlias = true
        mPaint.color = Color.TRANSPARENT
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        mDividerHeight = DensityUtil.dp2px(parent.context, 5f).toFloat()
        outRect.top = mDividerHeight!!.toInt()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // The strip runs from the child's left edge to the list's right edge and covers
            // exactly the offset gap above the child.
            val top = child.top - (mDividerHeight ?: 0f)
            val bottom = child.top.toFloat()
            c.drawRect(child.left.toFloat(), top, parent.width.toFloat(), bottom, mPaint)
        }
    }
}
