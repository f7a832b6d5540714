/*
 * Binds ReportListItemBean records to a BaseQuickAdapter list. Each data row is built as a
 * ReportListItemView and refilled from its item on every bind.
 */
package com.bralevex.library.order.report.adapter

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.order.report.view.ReportListItemView

class ReportListAdapter(
    private val context: Context,
    data: MutableList<ReportListItemBean>?
) : BaseQuickAdapter<ReportListItemBean, BaseViewHolder>(data) {
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(ReportListItemView(context))
    }

    /**
     * The cast holds because onCreateDefViewHolder makes every data-row view a ReportListItemView;
     * changing that view type requires changing this cast.
     */
    override fun convert(helper: BaseViewHolder, item: ReportListItemBean) {
        (helper.itemView as ReportListItemView).initData(item);
    }
}
