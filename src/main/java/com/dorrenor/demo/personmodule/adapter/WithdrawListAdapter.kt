/*
 * Binds withdrawal records to rows that show the withdrawal time, the formatted amount and a
 * status label. The label's text comes from statusShow, and its color is chosen from the numeric
 * status.
 */
package com.dorrenor.demo.personmodule.adapter

import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse
import com.dorrenor.demo.personmodule.R
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter
import com.bralevex.library.util.base.ConvertHelper
import kotlinx.android.synthetic.main.item_withdraw.view.*
import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * 提现记录列表适配器
 */
class WithdrawListAdapter : BaseAdapter<WithdrawListResponse.WithdrawListItem, BaseViewHolder>(R.layout.item_withdraw) {
    companion object {
        /**
         * Because it is held in the companion, all adapter instances share one formatter, which
         * prints year/month/day and then 24-hour time from a millisecond timestamp.
         */
        private val dateTimeFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
    }

    override fun convert(helper: BaseViewHolder, data: WithdrawListResponse.WithdrawListItem) {
        helper.itemView.run {
            // 显示提现时间
            data.withdrawTime?.let {
                tv_time?.text = TimeUtils.millis2String(it.toLong(), dateTimeFormat)
            }
            // 显示提现金额
            tv_amount?.text = ConvertHelper.formatMoneySplite(ConvertHelper.fen2yuanDec(data.funds).toString())

            //显示状态
            tv_status?.text = data.statusShow

            tv_status?.setTextColor(
                when(data.status) {
                    2->ContextCompat.getColor(context,R.color.text_green)
                    3->ContextCompat.getColor(context,R.color.color_withdraw_fail)
                    else->ContextCompat.getColor(context,R.color.color_withdraw_process)
                }
            )
        }
    }
}
