package com.bralevex.library.appeal.edit.adapter

import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.edit.bean.AppealCauseBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 申诉原因列表
 */
class AppealCauseAdapter : BaseQuickAdapter<AppealCauseBean, BaseViewHolder>(R.layout.item_appeal_cause_layout) {

    override fun convert(helper: BaseViewHolder, item: AppealCauseBean) {
        helper.setText(R.id.cause_name, item.name ?: "")
    }
}
