/*
 * Binds each reward item into one TextView whose background, text color and optional selected
 * state follow the adapter's isEnable and rewardPosition fields. The price is a yuan sign plus a
 * formatted amount, with the sign drawn smaller than the digits.
 */
package com.bralevex.library.activity.view.progress.cancel.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.progress.TargetAndReward
import com.bralevex.library.util.format.SDLangHelper

class CancelRateTargetAdapter(
    var isEnable: Boolean,
    var rewardPosition: Int
) : BaseQuickAdapter<TargetAndReward, BaseViewHolder>(R.layout.item_cancel_rate_target_layout) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, reward: TargetAndReward?) {
        val textView = helper.getView<TextView>(R.id.text_reward)
        textView.setBackgroundResource(
            if (isEnable) R.drawable.ic_reward_bg_selector else R.drawable.ic_reward_unable_bg_selector
        )
        // A null item or null reward formats as 0f, so the row still shows a price.
        val priceStr: String = "￥" + SDLangHelper.`getPriceFormatNo¥`(reward?.reward ?: 0f)
        val spannableString = SpannableString(priceStr)
        // The second argument true makes the sizes dip: index 0, the sign, gets 9dp and index 1 up
        // to the end gets 12dp.
        spannableString.setSpan(AbsoluteSizeSpan(9, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(12, true), 1, priceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
        textView.setTextColor(
            ContextCompat.getColorStateList(
                textView.context, if (isEnable) R.color.reward_text_selector else R.color.reward_text_selector_unable
            )
        )
        // A rewardPosition of -1 leaves the selected state as it was; any other value selects only
        // the row at that adapter position and clears the rest.
        if(rewardPosition != -1){
            textView.isSelected = helper.adapterPosition == rewardPosition
        }
    }

}
