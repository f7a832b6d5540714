/*
 * Binds a two-level bill list: view type 0 rows are daily summaries (BillDaily) and type 1 rows
 * are single bills (Bill), each with the layout registered in init. A summary row shows its date
 * label and total, plus an arrow chosen from isExpanded. Tapping a summary row calls the base
 * adapter's expand or collapse at that row's position. Bill rows show a type name, an HH:mm:ss
 * time and an amount. Both row kinds read timestamps as milliseconds and pass amounts through
 * ConvertHelper.fen2yuan.
 */
package com.dorrenor.demo.personmodule.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dmap.api.setOnClickLocationListener
import com.torsavio.module.basecommon.response.wallet.Bill
import com.torsavio.module.basecommon.response.wallet.BillDaily
import com.dorrenor.demo.personmodule.R
import com.bralevex.library.baselibrary.base.adapter.BaseMultiItemAdapter
import com.bralevex.library.util.base.ConvertHelper
import java.text.DateFormat
import java.text.SimpleDateFormat

class BillAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemAdapter<MultiItemEntity, BaseViewHolder>(data) {

    private val dayFormat: DateFormat = SimpleDateFormat("MM-dd")
    private val timeFormat: DateFormat = SimpleDateFormat("HH:mm:ss")

    init {
        // 0: 每日统计, 1: 账单明细
        addItemType(0, R.layout.item_daily_statistics)
        // convert casts each item by its view type, so an item reporting type 0 must be a
        // BillDaily and one reporting type 1 must be a Bill, or binding throws ClassCastException.
        addItemType(1, R.layout.item_daily_bill)
    }


    override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        when (holder.itemViewType) {
            0 -> {
                val dailyStatistics = item as BillDaily
                // 绑定日期
                dailyStatistics.time?.let {
                    // When time is null, this bind leaves the date label unassigned.
                    holder.itemView.findViewById<TextView>(R.id.tv_bill_date)?.text = formatDayLabel(it.toLong())
                }
                holder.itemView.findViewById<TextView>(R.id.tv_daily_amount)?.text = ConvertHelper.fen2yuan(dailyStatistics.totalFunds,true)
                holder.itemView.findViewById<ImageView>(R.id.iv_direction_arrow).setImageResource(
                    if (dailyStatistics.isExpanded) R.drawable.ic_double_arrow_up
                    else R.drawable.ic_double_arrow_down
                )
                holder.itemView.setOnClickLocationListener {
                    // The position is read when the click happens, not at bind time, so it matches
                    // the row's place in the list after earlier rows have expanded or collapsed.
                    val position = holder.adapterPosition
                    if (dailyStatistics.isExpanded) {
                        collapse(position)
                    } else {
                        expand(position)
                    }
                }
            }

            1 -> {
                val billItem = item as Bill
                holder.itemView.findViewById<TextView>(R.id.tv_bill_type)?.text = billItem.typeName
                //绑定 时/分/秒
                billItem.createdAt?.let {
                    holder.itemView.findViewById<TextView>(R.id.tv_bill_time)?.text = TimeUtils.millis2String(it.toLong(), timeFormat)
                }
                holder.itemView.findViewById<TextView>(R.id.tv_bill_amount)?.text = ConvertHelper.fen2yuan(billItem.funds,true)
            }
        }
    }

    /**
     * Returns 今天 for a timestamp on the current day, otherwise a month-day label from dayFormat;
     * for example, month 3 day 7 gives 03-07.
     */
    fun formatDayLabel(timestamp: Long): String {
        return if (TimeUtils.isToday(timestamp)) {
            "今天"
        } else {
            TimeUtils.millis2String(timestamp, dayFormat)
        }
    }
}
