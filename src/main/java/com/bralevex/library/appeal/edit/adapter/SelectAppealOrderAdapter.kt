package com.bralevex.library.appeal.edit.adapter

import com.bralevex.library.CommonUtil
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.edit.bean.OrderDetail
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 选择申诉行程列表：未撤回（withdrawn = false）的行程为已选
 */
class SelectAppealOrderAdapter : BaseQuickAdapter<OrderDetail, BaseViewHolder>(R.layout.item_select_appeal_order_layout) {

    override fun convert(helper: BaseViewHolder, item: OrderDetail) {
        helper.addOnClickListener(R.id.detail_btn, R.id.withdrawn_btn)
        helper.setText(
            R.id.order_time,
            item.publishOrderTime?.let { "${CommonUtil.formatDate(it)} ${CommonUtil.formatTime(it)}" } ?: ""
        )
        helper.setText(R.id.order_status, item.orderStatusShow ?: "")
        helper.setText(R.id.start_addr, item.startAddr ?: "")
        helper.setText(R.id.end_addr, item.endAddr ?: "")
        helper.setText(R.id.withdrawn_btn, if (item.withdrawn) "选择" else "撤回")
        helper.getView<android.view.View>(R.id.withdrawn_btn).isSelected = !item.withdrawn
    }
}
