/*
 * Binds fare lines into rows of a title and a price text, and colours both from the fare's own
 * colour resource when it has one.
 */
package com.dorrenor.ordermodule.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.extens.format2Money
import com.torsavio.module.basecommon.response.order.BillFare
import com.dorrenor.ordermodule.R

class RecyAdapter(layoutResId: Int, data: MutableList<BillFare>? = null) :
    BaseQuickAdapter<BillFare, BaseViewHolder>(layoutResId, data) {
    init {
        data?.apply {
            for (i in 0 until size) {
                val fare = get(i)
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: BillFare?) {
        val title = helper.getView<TextView>(R.id.group_title)
        val price = helper.getView<TextView>(R.id.group_price)
        // Rows whose fare name is null or empty are left untouched, so only named fares set text
        // and colour.
        if (!item?.fareName.isNullOrEmpty()) {
            title.text = item?.fareName
            price.text = item?.fare?.format2Money(true)
            // A name containing the literal 增加, with case ignored, replaces the price with the
            // same formatted amount prefixed by a plus sign.
            if (item?.fareName?.contains("增加", true) == true) {
                price.text = "+${item?.fare?.format2Money(true)}"
            }
            // textColor is used as a colour resource id. setTextColor returns Unit, so the run
            // branch fires only when textColor is null and then falls back to text_dark_blue.
            item?.textColor?.let {
                title.setTextColor(ContextCompat.getColor(mContext, it))
                price.setTextColor(ContextCompat.getColor(mContext, it))
            } ?: kotlin.run {
                title.setTextColor(ContextCompat.getColor(mContext, R.color.text_dark_blue))
                price.setTextColor(ContextCompat.getColor(mContext, R.color.text_dark_blue))
            }
        }
    }
}
