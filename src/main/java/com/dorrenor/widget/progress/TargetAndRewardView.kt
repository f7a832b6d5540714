/*
 * A vertically stacked, centred row that inflates a layout with a target text, a reward text and a
 * spacer point, then fills them from a TargetAndReward through loadView. loadView picks enabled or
 * disabled colours, backgrounds and selectors from data.isEnable and pushes isSelected into the
 * children. It then writes a two-size reward amount and a target count. It returns the same view,
 * so it can be chained right after construction.
 */
package com.dorrenor.widget.progress

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorrenor.widget.R

/**
 * @ClassName: TargetAndRewardView
 * @Description: 目标与奖励View
 */
class TargetAndRewardView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        //设置垂直方向
        orientation = VERTICAL
        //设置控件居中
        gravity = Gravity.CENTER
        // Inflating with this as the attached root is what lets findViewById in loadView find
        // text_target, text_reward and space_point.
        LayoutInflater.from(context).inflate(R.layout.target_and_reward_view_layout, this)
    }

    /**
     * 赋值
     */
    @SuppressLint("SetTextI18n")
    fun loadView(
        data: TargetAndReward,
        isSelected: Boolean,
        colorRes: Int,
    ): TargetAndRewardView {
        // Logs at error level under that tag; this line and every data.isEnable!! below throw
        // NullPointerException when isEnable is null.
        Log.e("isLastSelected", data.isEnable.toString())
        //是否启用
        if (!data.isEnable!!) {
            // Only the disabled case is set here; the enabled target colour is set in the child
            // loop below, so a disabled target stays gray.
            findViewById<TextView>(R.id.text_target)
                .setTextColor(
                    ContextCompat.getColor(findViewById<TextView>(R.id.text_target).context, R.color.color_999999)
                )
        }
        // A colour state list, not a single colour, so the reward text follows the isSelected
        // state given to it in the loop below.
        findViewById<TextView>(R.id.text_reward).setTextColor(
            ContextCompat.getColorStateList(
                findViewById<TextView>(R.id.text_reward).context,
                if (data.isEnable!!) R.color.reward_text_selector
                else R.color.reward_text_selector_unable
            )
        )

        findViewById<TextView>(R.id.text_reward)
            .setBackgroundResource(
                if (data.isEnable!!) R.drawable.ic_reward_bg_selector
                else R.drawable.ic_reward_unable_bg_selector
            )

        // As with the reward background, the selector drawable reacts to the selected state
        // applied next.
        findViewById<View>(R.id.space_point).setBackgroundResource(
            if (data.isEnable!!) R.drawable.target_and_reward_space_point_selector
            else R.drawable.target_and_reward_space_point_unable
        )

        val childCount = childCount
        // Every direct child except text_target takes isSelected so its selectors switch;
        // text_target instead gets a fixed colour, text_selected_blue when selected or the
        // colorRes resource id otherwise, and only when enabled.
        for (index in 0 until childCount) {
            val childAt = getChildAt(index)
            if (childAt.id != R.id.text_target) {
                childAt.isSelected = isSelected
            } else {
                if (data.isEnable!!) {
                    (childAt as TextView).setTextColor(
                        //已打 按钮文字的颜色
                        ContextCompat.getColor(
                            context,
                            when {
                                //根据是否选中,制定不同的颜色
                                isSelected -> R.color.text_selected_blue
                                else -> colorRes
                            }
                        )
                    )
                }

            }
        }


        //优惠金额
        val reward = "￥${data.reward ?: 0}".run {
            // The currency sign at index 0 is 9dp and the rest is 12dp, since the true flag means
            // dip; for reward 50 the text is "￥50" with "50" at 12dp, and a null reward shows
            // "￥0".
            SpannableString(this).apply {
                setSpan(
                    AbsoluteSizeSpan(9, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(12, true), 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        //设置金额
        findViewById<TextView>(R.id.text_reward).text = reward

        //设置目标单数
        findViewById<TextView>(R.id.text_target).text = "${data.target ?: 0}单"

        // Returning this allows loadView to be chained after creation.
        return this
    }

}
