/*
 * Binds a list of BillFare entries into a multi-type RecyclerView list, where each entry's view
 * type picks one of three row renderings. The init block maps types 0 and 2 to the same fare row
 * layout and type 1 to a detail layout. convert then fills the row according to
 * holder.itemViewType. Fare rows take their text colour from the item's textColor resource, or
 * fall back to dark blue. Type 2 shows the fare with a percent sign, while type 0 shows a
 * formatted amount and may reveal a tip icon.
 */
package com.dorrenor.ordermodule.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.extens.format2Money
import com.torsavio.module.basecommon.response.order.BillFare
import com.dorrenor.ordermodule.R
import com.dorrenor.widget.toast.ToastUtil

class BillFareAdapter(data: MutableList<BillFare>) :
    BaseMultiItemQuickAdapter<BillFare, BaseViewHolder>(data) {

    /**
     * Types 0 and 2 reuse item_fare, so both of those branches in convert look up the same
     * tv_fare_name and tv_fare_amount views.
     */
    init {
        //费用Item
        addItemType(0, R.layout.item_fare);
        //费用详情
        addItemType(1, R.layout.item_fare_detail);
        //费用Item
        addItemType(2, R.layout.item_fare);
    }

    /**
     * Called for each bound row, including recycled ones, so each branch sets every property it
     * touches on both paths. Without the fallback colour or the GONE branch, a previous row's
     * colour or tip icon would show through.
     */
    override fun convert(holder: BaseViewHolder, item: BillFare?) {
        when (holder.itemViewType) {
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_fare_name)?.apply {
                    text = item?.fareName
                }
                // textColor is used as a colour resource id and resolved through ContextCompat
                // against the row's context; both the name and the amount get the same colour.
                item?.textColor?.let {
                    holder.itemView.findViewById<TextView>(R.id.tv_fare_name)?.apply {
                        setTextColor(ContextCompat.getColor(holder.itemView.context, it))
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_fare_amount)?.apply {
                        setTextColor(ContextCompat.getColor(holder.itemView.context, it))
                    }
                } ?: kotlin.run {
                    holder.itemView.findViewById<TextView>(R.id.tv_fare_name)?.apply {
                        setTextColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.text_dark_blue
                            )
                        )
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_fare_amount)?.apply {
                        setTextColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.text_dark_blue
                            )
                        )
                    }
                }
                // A fare that converts to 0.0 is shown as plain "0%" without going through
                // format2Money. Any other fare is formatted with format2Money(false) and suffixed
                // with a percent sign.
                if (item != null && item.fare?.toDouble() == 0.0) {
                    holder.itemView.findViewById<TextView>(R.id.tv_fare_amount)?.apply {
                        text = "0%"
                    }
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_fare_amount)?.apply {
                        text = "${item?.fare?.format2Money(false)}%"
                    }
                }
            }
            // Detail rows set only the name and amount, with no colour or tip handling, and format
            // the amount with format2Money(true).
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_fare_detail_name)?.apply {
                    text = item?.fareName
                }
                holder.itemView.findViewById<TextView>(R.id.tv_fare_detail_amount)?.apply {
                    text = item?.fare?.format2Money(true)
                }
            }
            0 -> {
                // Same colour rule as the type 2 branch: the item's colour resource if present,
                // otherwise dark blue.
                item?.textColor?.let {
                    holder.itemView.findViewById<TextView>(R.id.tv_fare_name)?.apply {
                        setTextColor(ContextCompat.getColor(holder.itemView.context, it))
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_fare_amount)?.apply {
                        setTextColor(ContextCompat.getColor(holder.itemView.context, it))
                    }
                } ?: kotlin.run {
                    holder.itemView.findViewById<TextView>(R.id.tv_fare_name)?.apply {
                        setTextColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.text_dark_blue
                            )
                        )
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_fare_amount)?.apply {
                        setTextColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.text_dark_blue
                            )
                        )
                    }
                }

                // Unlike type 2, the amount here uses format2Money(true), with no percent sign and
                // no special case for zero.
                holder.itemView.findViewById<TextView>(R.id.tv_fare_name)?.apply {
                    text = item?.fareName
                }
                holder.itemView.findViewById<TextView>(R.id.tv_fare_amount)?.apply {
                    text = item?.fare?.format2Money(true)
                }
                //小提示文案配置
                if (item?.needShowTip!!) {
                    // The tip icon is made visible only when needShowTip is true, and tapping it
                    // shows a toast telling the user to contact customer service about fare
                    // changes.
                    holder.itemView.findViewById<ImageView>(R.id.tips_grey)
                        ?.visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.tips_grey)?.setOnClickListener {
                        ToastUtil.show("如对行程费用变更有疑问，请联系客服了解。")
                    }
                } else {
                    // Hiding with GONE rather than leaving visibility unchanged matters because
                    // this row may be reused from one that showed the icon.
                    holder.itemView.findViewById<ImageView>(R.id.tips_grey)
                        ?.visibility = View.GONE
                }
            }
        }
    }
}
