package com.dorrenor.widget.viewgroup

import com.dorrenor.widget.R

/**
 * 列表底部加载更多（订单、事件消息、账单列表）。
 * 布局 R.layout.view_load_more：加载中 R.id.load_more_loading_view（转圈 + “正在加载...”），
 * 加载失败 R.id.load_more_load_fail_view（“加载失败，点击重试”），没有更多 R.id.load_more_load_end_view（“没有更多了”）。
 */
class CustomLoadMoreView : com.chad.library.adapter.base.loadmore.LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.view_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}
