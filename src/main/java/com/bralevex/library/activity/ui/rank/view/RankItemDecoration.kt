/*
 * Spaces out the rows of a ranking list and paints a thin colored strip in the gap above every row
 * except the first. getItemOffsets reserves 30dp above each later row and sets the strip height to
 * 0.5dp. onDraw then fills that strip from the child's left edge to the list's right edge, ending
 * 15dp above the child.
 */
package com.bralevex.library.activity.ui.rank.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bralevex.library.DensityUtil

class RankItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Stays null until a row other than the first gets offsets; onDraw treats null as zero height.
     */
    private var mDividerHeight: Float? = null

    private var dp15 = 0;

    private var mPaint: Paint = Paint()


    init {
        mPaint.isAntiAlias = true
        mPaint.color = Color.parseColor("#FCE2BC")
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The 15dp pixel value is cached on first use because the context only comes through
        // parent.
        if (dp15 == 0) {
            dp15 = DensityUtil.dp2px(parent.context, 15f)
        }
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = 2 * dp15

            mDividerHeight = DensityUtil.dp2pxF(parent.context, 0.5f)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        super.onDraw(c, parent, state)

        if (dp15 == 0) {
            dp15 = DensityUtil.dp2px(parent.context, 15f)
        }

        //绘制背景图
        val childCount: Int = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            if (parent.getChildAdapterPosition(child) != 0) {

                // With dp15 = 45px and a 1.5px divider, a child at top 300 has a 90px gap from 210
                // to 300 and gets a strip from 253.5 to 255, in the middle of that gap.
                c.drawRect(child.left.toFloat(), child.top - (mDividerHeight ?: 0f) - dp15, parent.width.toFloat(), (child.top - dp15).toFloat(), mPaint)

            }

        }
    }
}
