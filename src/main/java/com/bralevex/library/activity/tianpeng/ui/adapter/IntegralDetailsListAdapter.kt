/*
 * Binds each IntegralDetail to an item_integral_details_layout row, filling in its description, a
 * signed points amount and its creation timestamp.
 */
package com.bralevex.library.activity.tianpeng.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.CommonUtil
import com.bralevex.library.activity.R
import com.bralevex.library.activity.tianpeng.ui.bean.IntegralDetail

class IntegralDetailsListAdapter :
    BaseQuickAdapter<IntegralDetail, BaseViewHolder>(R.layout.item_integral_details_layout) {
    override fun convert(helper: BaseViewHolder, item: IntegralDetail) {
        helper.setText(R.id.title, item.description)
        // Type 0 gets a plus sign and every other type a minus, so type 1 with pointsCnt 20 shows
        // -20积分.
        helper.setText(R.id.integral_count,"${if (item.type==0) "+" else "-"}${item.pointsCnt.toString()}积分")
        // Date and time both come from createdAt, joined by one space.
        helper.setText(R.id.time,"${CommonUtil.formatDate(item.createdAt)} ${CommonUtil.formatTime(item.createdAt)}")
    }
}
