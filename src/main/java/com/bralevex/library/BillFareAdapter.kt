/*
 * Binds each BillFare to a row with a title and money-formatted fare, prefixing "+" when the name
 * contains "增加", and colors both texts from the item's textColor or dark blue. BaseQuickAdapter
 * calls convert once per bound row.
 */
package com.bralevex.library

import android.widget.TextView
import com.torsavio.module.basecommon.extens.format2Money
import com.torsavio.module.basecommon.response.order.BillFare
import com.dorrenor.ordermodule.R
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 账单费用列表适配器
 * 用于显示账单的费用明细
 * 费用名称包含"增加"时金额前加"+"
 */
class BillFareAdapter(layoutResId: Int, datas: List<BillFare>?) :
    BaseQuickAdapter<BillFare, BaseViewHolder>(layoutResId, datas) {

    init {
        datas!!.forEachIndexed { index, billFare ->

        }
    }

    override fun convert(helper: BaseViewHolder, item: BillFare?) {
        val groupTitle: TextView = helper.getView(R.id.group_title)
        val groupPrice: TextView = helper.getView(R.id.group_price)
        // Only rows with a non-empty fareName get text and colors set.
        if (item?.fareName.isNullOrEmpty().not()) {
            groupTitle.text = item?.fareName
            groupPrice.text = item?.fare?.format2Money(true)
            // The match ignores case, and the "+" goes before format2Money's output.
            if (item?.fareName?.contains("增加", true) == true) {
                groupPrice.text = "+".plus(item?.fare?.format2Money(true))
            }
            // textColor goes to ContextCompat.getColor, so it must be a color resource ID, not an
            // ARGB value.
            if (item?.textColor != null) {
                val color = item?.textColor!!
                //设置文字颜色
                groupTitle.setTextColor(ContextCompat.getColor(mContext, color))
                groupPrice.setTextColor(
                    ContextCompat.getColor(
                        mContext, color
                    )
                )
            } else {
                groupTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_dark_blue))
                groupPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_dark_blue))
            }
        }
    }
}
