/*
 * Builds one vertical, centered sign-in reward item from an inflated layout: a price label, a "day
 * N" target label and a mark image. Every constructor chains to the three-argument one, so
 * orientation, gravity and inflation always happen before loadView can find the child views.
 * loadView fills the labels, then picks colors and drawables from isEnable, isSelected and
 * prepare. It returns this so the caller can create and fill an item in one expression.
 */
package com.bralevex.library.activity.view.progress.sign

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.progress.TargetAndReward
import com.bralevex.library.ColorUtil
import com.bralevex.library.util.format.SDLangHelper

class SignRewardView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.item_sign_reward_layout, this)
    }

    fun loadView(data: TargetAndReward, isSelected: Boolean, prepare: Boolean?): SignRewardView {
        val price = SDLangHelper.getPriceFormat(data.reward ?:0f)
        val priceSpannable = SpannableString(price)
        // first character (currency sign) is drawn smaller than the amount
        priceSpannable.setSpan(AbsoluteSizeSpan(9, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceSpannable.setSpan(AbsoluteSizeSpan(12, true), 1, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.text_sign_reward).setText(priceSpannable)
        // A null target shows as day 0.
        findViewById<TextView>(R.id.text_sign_target).setText("第${data.target?:0}天")

        // INVISIBLE rather than GONE keeps the price's space, so items with and without a reward
        // keep the same layout.
        findViewById<TextView>(R.id.text_sign_reward).visibility = if ((data.reward == null || data.reward == 0f)) View.INVISIBLE else View.VISIBLE

        // A null isEnable counts as disabled.
        if (!(data.isEnable ?: false)) {
            findViewById<TextView>(R.id.text_sign_target).setTextColor(ColorUtil.getColor(this, R.color.color_999999))
            findViewById<TextView>(R.id.text_sign_reward).setBackgroundResource(if (isSelected) R.drawable.ic_reward_unable_bg_selected else R.drawable.ic_reward_bg_normal_unable)
            findViewById<ImageView>(R.id.sign_mark).setImageResource(if (isSelected) R.drawable.ic_sign_mark_unable_selected else R.drawable.ic_sign_reward_mark_normal)
        } else {
            // Only prepare == true gives the darker 666666 color; false or null uses the same
            // 999999 as the disabled branch.
            if (prepare == true) {
                findViewById<TextView>(R.id.text_sign_target).setTextColor(ColorUtil.getColor(this, R.color.color_666666))
            } else {
                findViewById<TextView>(R.id.text_sign_target).setTextColor(ColorUtil.getColor(this, R.color.color_999999))
            }

            // When enabled but not selected, the item uses the same normal background as the
            // disabled case.
            findViewById<TextView>(R.id.text_sign_reward).setBackgroundResource(if (isSelected) R.drawable.ic_sign_reward_bg_selected else R.drawable.ic_reward_bg_normal_unable)
            findViewById<ImageView>(R.id.sign_mark).setImageResource(if (isSelected) R.drawable.ic_sign_reward_mark_selected else R.drawable.ic_sign_reward_mark_normal)
        }
        // Marks the price view as selected in addition to setting its background resource above.
        findViewById<TextView>(R.id.text_sign_reward).isSelected = isSelected
        return this
    }

}
