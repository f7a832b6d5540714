/*
 * Spaces the cells of a grid RecyclerView with spanCount columns, using a gap of imgSpaceWidth
 * minus delSpaceWidth converted from dp.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.DensityUtil

class GalleryCameraItemDecoration constructor(private val imgSpaceWidth:Float, private val delSpaceWidth:Float, private val spanCount:Int  )
    : RecyclerView.ItemDecoration() {

    private var mDividerHeight: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        mDividerHeight = DensityUtil.dp2px(parent.context, imgSpaceWidth - delSpaceWidth)
        val position = parent.getChildLayoutPosition(view)
        val column = position % spanCount

        // Splitting the gap this way gives every column the same total horizontal inset: a gap of
        // 30 with 3 columns gives left/right offsets of 0/20, 10/10 and 20/0.
        outRect.left = column * mDividerHeight / spanCount
        outRect.right = mDividerHeight - (column + 1) * mDividerHeight / spanCount
        // Only rows after the first get a top gap.
        if (position >= spanCount) {
            outRect.top = mDividerHeight
        }
    }

}
