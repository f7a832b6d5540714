/*
 * Binds ReportReasonItemBean records to a BaseQuickAdapter list. Each data row is created as a
 * ReportReasonItemView, and on every bind the bean is handed to that view's initData.
 */
package com.bralevex.library.order.report.adapter

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.order.report.entity.ReportReasonItemBean
import com.bralevex.library.order.report.view.ReportReasonItemView

class ReportReasonAdapter(
    private val context: Context,
    data: MutableList<ReportReasonItemBean>?
) : BaseQuickAdapter<ReportReasonItemBean, BaseViewHolder>(data) {
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(ReportReasonItemView(context))
    }

    /**
     * The cast relies on onCreateDefViewHolder building each data-row view as a
     * ReportReasonItemView, so those two lines must stay in step.
     */
    override fun convert(helper: BaseViewHolder, item: ReportReasonItemBean) {
        (helper.itemView as ReportReasonItemView).initData(item);
    }

}
