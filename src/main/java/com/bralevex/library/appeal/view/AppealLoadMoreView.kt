package com.bralevex.library.appeal.view

import com.bralevex.library.appeal.R
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * 申诉列表底部的加载更多，没有更多时显示 endText
 */
class AppealLoadMoreView(private val endText: String) : LoadMoreView() {

    override fun convert(holder: BaseViewHolder) {
        super.convert(holder)
        holder.setText(R.id.load_end_text, endText)
    }

    override fun getLayoutId(): Int = R.layout.appeal_load_more_view

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}
