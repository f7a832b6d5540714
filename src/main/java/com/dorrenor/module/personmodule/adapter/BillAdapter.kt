/*
 * Binds an account statement list that mixes daily summary rows and single bill rows. View type 0
 * rows are cast to BillDaily and show the date, the day total and an arrow. View type 1 rows are
 * cast to Bill and show type name, time and amount. Tapping a daily row calls the base adapter's
 * expand or collapse, and that item's isExpanded flag picks the arrow at the next bind.
 */
package com.dorrenor.module.personmodule.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.bralevex.library.setOnClick
import com.torsavio.module.basecommon.response.wallet.Bill
import com.torsavio.module.basecommon.response.wallet.BillDaily
import com.dorrenor.module.personmodule.R
import com.bralevex.library.baselibrary.base.adapter.BaseMultiItemAdapter
import com.bralevex.library.util.base.ConvertHelper
import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * 账户流水明细账
 */
class BillAdapter(data: MutableList<out MultiItemEntity>) :
    BaseMultiItemAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Month-day pattern used by formatDay for dates that are not today; the time pattern below is
     * for bill rows.
     */
    private val dayFormat: DateFormat = SimpleDateFormat("MM-dd")
    private val timeFormat: DateFormat = SimpleDateFormat("HH:mm:ss")

    /**
     * The ids 0 and 1 must match the values compared against holder.itemViewType in convert, so
     * each item's type decides its layout and its cast.
     */
    init {
        addItemType(0, R.layout.item_daily_statistics)
        addItemType(1, R.layout.item_daily_bill)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        when (holder.itemViewType) {
            0 -> {
                // A type 0 item that is not a BillDaily fails here with a ClassCastException.
                with(item as BillDaily) {
                    // A null time leaves the date text unchanged, so a recycled view can still
                    // show an earlier row's date.
                    time?.toLong()?.run(::formatDay)?.let {
                        holder.itemView.findViewById<TextView>(R.id.tv_bill_date)?.text = it
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_daily_amount)?.text =
                        ConvertHelper.fen2yuan(totalFunds,true)

                    holder.itemView.findViewById<ImageView>(R.id.iv_direction_arrow).setImageResource(
                        if (isExpanded) R.drawable.ic_double_arrow_up else R.drawable.ic_double_arrow_down
                    )

                    holder.itemView.setOnClick {
                        // The position is read when the click happens, not at bind time, so it
                        // stays right after expand or collapse shifts rows.
                        val pos = holder.adapterPosition
                        if (isExpanded) collapse(pos)
                        else expand(pos)
                    }

                }

            }
            1 -> {
                with(item as Bill) {
                    holder.itemView.findViewById<TextView>(R.id.tv_bill_type)?.text = typeName
                    createdAt?.toLong()?.run {
                        holder.itemView.findViewById<TextView>(R.id.tv_bill_time)?.text =
                            TimeUtils.millis2String(this, timeFormat)
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_bill_amount)?.text =
                        ConvertHelper.fen2yuan(funds,true)
                }
            }
        }
    }

    /**
     * Gives "今天" when the millis fall on today, otherwise the MM-dd form.
     */
    fun formatDay(l: Long): String = if (TimeUtils.isToday(l)) "今天" else TimeUtils.millis2String(l,dayFormat)
}
