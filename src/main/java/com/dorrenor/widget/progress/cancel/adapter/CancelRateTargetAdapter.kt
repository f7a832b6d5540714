/*
 * Shows each TargetAndReward as a reward label made of a ￥ sign and an amount. isEnable picks the
 * enabled or disabled background and text colors. When rewardPosition is not -1, it marks the
 * selected row. Both values are public vars, so changes appear only after rows are bound again.
 */
package com.dorrenor.widget.progress.cancel.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrenor.widget.R
import com.dorrenor.widget.progress.TargetAndReward

class CancelRateTargetAdapter(var isEnable: Boolean, var rewardPosition: Int) :
    BaseQuickAdapter<TargetAndReward, BaseViewHolder>(R.layout.item_cancel_rate_target_layout) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, reward: TargetAndReward?) {
        with(helper.getView<TextView>(R.id.text_reward)) {
            setBackgroundResource(
                if (isEnable) R.drawable.ic_reward_bg_selector else R.drawable.ic_reward_unable_bg_selector
            )
            // A null item or a null reward shows as ￥0.
            val value = "￥${reward?.reward ?: 0}"
            val spanStr = SpannableString(value)
            // The one-character currency sign is drawn at 9dp and the amount at 12dp. For example,
            // ￥25 gets spans 0..1 and 1..3.
            spanStr.setSpan(
                AbsoluteSizeSpan(9, true), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanStr.setSpan(
                AbsoluteSizeSpan(12, true), 1, value.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = spanStr
            // These color state lists respond to the selected state that is set below.
            setTextColor(
                ContextCompat.getColorStateList(
                    context,
                    if (isEnable) R.color.reward_text_selector else R.color.reward_text_selector_unable
                )
            )
            // A value of -1 means no position is tracked, and the view's selected state is left as
            // it was.
            if (rewardPosition != -1) {
                isSelected = helper.adapterPosition == rewardPosition
            }
        }
    }

}
