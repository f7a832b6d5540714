/*
 * Binds each withdrawal record to an item_withdraw row, showing its time, amount, status text and
 * a text colour chosen by status.
 */
package com.dorrenor.module.personmodule.adapter

import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse
import com.dorrenor.module.personmodule.R
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter
import com.bralevex.library.util.base.ConvertHelper
import kotlinx.android.synthetic.main.item_withdraw.view.*
import java.text.DateFormat
import java.text.SimpleDateFormat

class WithdrawListAdapter : BaseAdapter<WithdrawListResponse.WithdrawListItem,BaseViewHolder>(R.layout.item_withdraw) {
    companion object{
        /**
         * One formatter shared by every adapter instance: year/month/day, then 24-hour time with
         * seconds.
         */
        private val dateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
    }

    override fun convert(helper: BaseViewHolder, data: WithdrawListResponse.WithdrawListItem) {
        with(helper.itemView){
            // The time is set only when withdrawTime is non-null; millis2String treats the toLong
            // value as epoch milliseconds.
            data.withdrawTime?.let {
                tv_time?.text = TimeUtils.millis2String(it.toLong(), dateFormat)
            }

            // funds goes through fen2yuanDec, and its string form is then formatted by
            // formatMoneySplite.
            tv_amount?.text = ConvertHelper.formatMoneySplite(ConvertHelper.fen2yuanDec(data.funds).toString())
            tv_status?.text = data.statusShow
            tv_status?.setTextColor(
                when(data.status){
                    3 -> {
                        ContextCompat.getColor(context, R.color.color_withdraw_fail)
                    }
                    2 -> {
                        ContextCompat.getColor(context, R.color.text_green)
                    }
                    else  -> {
                        ContextCompat.getColor(context, R.color.color_withdraw_process)
                    }
                }
            )
        }
    }

}
