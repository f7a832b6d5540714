/*
 * Adds vertical gaps between rows of a RecyclerView and fills each gap with a rectangle.
 * getItemOffsets sets the gap size and stores the 5dp spacing, which onDraw then reads.
 */
package com.dorrenor.ordermodule.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.DensityUtil

class OrderListDecoration : RecyclerView.ItemDecoration(){
    private val paint : Paint
    private var spacing: Float? = null

    init {
        paint = Paint()
        paint.isAntiAlias = true
        // A color int of 0 has zero alpha, so the rectangles are fully transparent.
        paint.color = 0
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Recomputed for every item. It is stored so that onDraw uses the same height.
        spacing = DensityUtil.dpToFloat(parent.context, 5f)
        // Adapter position 0 gets a 10dp top gap, and every other row gets 5dp, truncated to whole
        // pixels.
        if (parent.getChildAdapterPosition(view) == 0){
            outRect.top = DensityUtil.dpToPx(parent.context, 10f)
        }else{
            outRect.top = spacing!!.toInt()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount){
            val childAt = parent.getChildAt(i)
            // Spacing falls back to 0 if onDraw runs before any offsets were computed. This gives
            // zero-height rectangles. The first row's strip covers only 5dp of its 10dp gap.
            val top = childAt.top - (spacing ?: 0f)
            c.drawRect(childAt.left.toFloat(),
                top,
                parent.width.toFloat(),
                childAt.top.toFloat(),
                paint)
        }
    }
}
