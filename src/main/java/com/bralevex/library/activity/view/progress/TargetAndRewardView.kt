/*
 * Shows one target-and-reward entry. The constructor inflates a vertical, centred layout into this
 * LinearLayout. loadView then fills it from a TargetAndReward: it styles the views by
 * data.isEnable, sets the children's selected state, and writes the reward and target text. It
 * returns this, so it can be chained after construction.
 */
package com.bralevex.library.activity.view.progress

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bralevex.library.activity.R

class TargetAndRewardView : LinearLayout {

    @SuppressLint("SetTextI18n")
    fun loadView(data: TargetAndReward, isSelect: Boolean, targetTextColor: Int): TargetAndRewardView {

        // 改变文字颜色
        if (!data.isEnable!!) {
            // A disabled target keeps this grey, because the loop below recolours text_target only
            // when the entry is enabled.
            findViewById<TextView>(R.id.text_target).setTextColor(
                ContextCompat.getColor(
                        findViewById<TextView>(R.id.text_target).context, R.color.color_999999
                )
            )
        }

        // A colour state list is used so the reward text follows the isSelected value that the
        // loop below sets.
        findViewById<TextView>(R.id.text_reward).setTextColor(
                ContextCompat.getColorStateList(
                        findViewById<TextView>(R.id.text_reward).context,
                        if (data.isEnable!!) {
                            R.color.reward_text_selector
                        }else {
                            R.color.reward_text_selector_unable
                        }
                )
        )

        findViewById<TextView>(R.id.text_reward).setBackgroundResource(
                if (data.isEnable!!) {
                    R.drawable.ic_reward_bg_selector
                }else {
                    R.drawable.ic_reward_unable_bg_selector
                }
        )

        findViewById<View>(R.id.space_point).setBackgroundResource(
                if (data.isEnable!!) {
                    R.drawable.target_and_reward_space_point_selector
                }else {
                    R.drawable.target_and_reward_space_point_unable
                }
        )

        // 是否被选中
        val child = this
        // Only direct children of this layout are visited. Every child except text_target gets
        // isSelected, so its selector resources switch.
        child.childCount.let {
            for (i in 0 until it) {
                child.getChildAt(i).let { view ->
                    if (view.id != R.id.text_target) {  // 小目标文字不跟随选中状态，颜色单独设置
                        view.isSelected = isSelect
                    }else {
                        // targetTextColor goes through ContextCompat.getColor, so it must be a
                        // colour resource id, not an ARGB value.
                        if (data.isEnable!!) {
                            (view as TextView).setTextColor(ContextCompat.getColor(child.context, if (isSelect) R.color.text_selected_blue else targetTextColor))
                        }
                    }
                }
            }
        }

        // A null reward shows as 0. For a reward of 25 the text is "￥25": the sign at index 0 gets
        // 9dp, and indices 1 to 2 get 12dp.
        val rewardStr = "￥${data.reward ?: 0}"
        val style = SpannableString(rewardStr)
        style.setSpan(AbsoluteSizeSpan(9, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(AbsoluteSizeSpan(12, true), 1, rewardStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.text_reward).text = style
        findViewById<TextView>(R.id.text_target).text = "${data.target ?: 0}单"
        return this
    }

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? ,defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Inflating with this as root attaches the views directly, which loadView's findViewById
        // calls and child loop depend on.
        LayoutInflater.from(context).inflate(R.layout.target_and_reward_view_layout, this)
    }
}
