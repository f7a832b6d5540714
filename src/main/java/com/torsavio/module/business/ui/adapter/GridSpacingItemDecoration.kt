package com.torsavio.module.business.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.basecommon.extens.dp2px

/**
 * 网格列表间距（首页工具栏）
 * @param spacing 条目间距，单位 dp
 * @param spanCount 列数
 */
class GridSpacingItemDecoration(spacing: Float, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    private val spacingPx = spacing.dp2px()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {
            return
        }
        val column = position % spanCount
        // 每列左右间距平均分配
        outRect.left = column * spacingPx / spanCount
        outRect.right = spacingPx - (column + 1) * spacingPx / spanCount
        if (position >= spanCount) {
            outRect.top = spacingPx
        }
    }
}
