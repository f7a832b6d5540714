/*
 * Shows ActivityItemBean entries as rows, each row being an ActivityItemView built in code rather
 * than inflated, and styled by the adapter's single inCard flag.
 */
package com.bralevex.library.activity.ui.list.adapter

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.activity.view.item.ActivityItemView
import com.bralevex.library.activity.view.item.bean.ActivityItemBean

class ActivityListAdapter(
    private val context: Context,
    private val inCard: Boolean,
    data: List<ActivityItemBean>?
) :
    BaseQuickAdapter<ActivityItemBean, BaseViewHolder>(data) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(ActivityItemView(context))
    }

    override fun convert(helper: BaseViewHolder, item: ActivityItemBean) {
        val view = helper.itemView as ActivityItemView
        // The flag is written onto the bean itself before initData, since the view reads it from
        // the bean it is given.
        item.inCard = inCard
        view.initData(item)
    }
}
