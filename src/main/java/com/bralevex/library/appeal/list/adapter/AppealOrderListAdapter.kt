/*
 * Binds each PunishDetail into a list row showing penalty type, date and time, reason, result, a
 * status label and an action button, plus one tappable text view per order number. Action-button
 * taps go through the base adapter's child-click registration, while order-number taps go to the
 * OnCodeClick listener stored by setOnCodeClickListenr. Rows whose punishState is -1 are shown
 * with their text views disabled, the divider hidden and no action button.
 */
package com.bralevex.library.appeal.list.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bralevex.library.CommonUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 申诉
 */
class AppealOrderListAdapter : BaseQuickAdapter<PunishDetail, BaseViewHolder>(R.layout.item_disposition_appeal_layout) {
    /**
     * Stays null until setOnCodeClickListenr is called, so order-number taps before then do
     * nothing.
     */
    private var mOnCodeClick: OnCodeClick? = null

    fun setOnCodeClickListenr(onCodeClick: OnCodeClick) {
        mOnCodeClick = onCodeClick
    }

    override fun convert(helper: BaseViewHolder, punishDeatil: PunishDetail) {
        helper.addOnClickListener(R.id.punish_detail_btn)
        helper.setText(R.id.punish_title, punishDeatil.punishTypeShow)
        helper.setText(R.id.punish_time, punishDeatil.punishDate?.let { CommonUtil.formatDate(it) } + " " + punishDeatil.punishDate?.let { CommonUtil.formatTime(it) })
        helper.setText(R.id.punish_cause, punishDeatil.punishReason)
        helper.setText(R.id.punish_result, punishDeatil.punishDetail)
        // driverInfo takes precedence over canAppeal when choosing the button label.
        helper.setText(
            R.id.punish_detail_btn,
            if (punishDeatil.driverInfo) "立即处理" else if (punishDeatil.canAppeal()) "申诉" else "申诉详情"
        )
        helper.setVisible(R.id.punish_state, !punishDeatil.canAppeal())
        // The inner driverInfo branch repeats the outer test, so the button is visible exactly
        // when punishState is null or not -1, for example visible for 0, hidden for -1.
        helper.setVisible(
            R.id.punish_detail_btn, if (punishDeatil.punishState == null || punishDeatil.punishState != -1) true else if (punishDeatil.driverInfo) {
                if (punishDeatil.punishState == null || punishDeatil.punishState != -1) true else false
            } else false
        )

        // Same rule as the button visibility: null or 2 gives true, -1 gives false.
        val punishEnable = if (punishDeatil.punishState == null || punishDeatil.punishState != -1) true else false

        (helper.getView(R.id.punish_cause) as TextView).isEnabled = punishEnable
        (helper.getView(R.id.punish_result) as TextView).isEnabled = punishEnable
        (helper.getView(R.id.punish_cause_title) as TextView).isEnabled = punishEnable
        (helper.getView(R.id.punish_result_title) as TextView).isEnabled = punishEnable
        (helper.getView(R.id.punish_code_title) as TextView).isEnabled = punishEnable

        helper.setVisible(R.id.divider,punishEnable)

        // The status label is filled only for rows that cannot be appealed, matching its
        // visibility set above.
        if (!punishDeatil.canAppeal()) {
            helper.setTextColor(R.id.punish_state, ContextCompat.getColor(mContext, punishDeatil.getPunishStateShowColor()))
            helper.setText(R.id.punish_state, punishDeatil.punishStateShow ?: "")
        }

        // Hidden first so a recycled row from an earlier item does not keep showing its codes; it
        // is shown again only for a non-empty list.
        helper.setVisible(R.id.ll_punish_code, false)

        // Rows are recycled, so the container is cleared before adding views; otherwise codes from
        // earlier items would pile up.
        if (punishDeatil.orderNoList != null) {
            (helper.getView(R.id.punish_code) as LinearLayout).removeAllViews()

            if (punishDeatil.orderNoList!!.size > 0) {
                helper.setVisible(R.id.ll_punish_code, true)
                for (str in punishDeatil.orderNoList!!) {
                    val tv1 = TextView(mContext)
                    tv1.text = str
                    tv1.setTextColor(mContext.resources.getColor(R.color.color_0F7))
                    tv1.setPadding(0, 5, 0, 0)
                    tv1.setTextSize(16f)
                    (helper.getView(R.id.punish_code) as LinearLayout).addView(tv1)

                    // Each listener captures its own str, so a tap reports the order number of the
                    // view that was tapped.
                    tv1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mOnCodeClick?.OnCodeClick(str)
                        }
                    })
                }
            }
        }

    }

    interface OnCodeClick {
        fun OnCodeClick(orderNo: String)
    }

}
