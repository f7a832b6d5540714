package com.torsavio.module.business.ui.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.basecommon.extens.dp2px

/**
 * 首页卡片列表（消息、活动）条目间距
 */
class HomePageItemDecoration : RecyclerView.ItemDecoration() {

    private val spacing = 10f.dp2px()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = spacing
        outRect.right = spacing
        outRect.top = if (position == 0) spacing else spacing / 2
    }
}
