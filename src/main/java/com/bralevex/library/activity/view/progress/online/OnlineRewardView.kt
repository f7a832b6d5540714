/*
 * Builds one column of a reward progress display: a marker image, a multi-line target label, and
 * either a reward amount or a guaranteed-reward label, each styled by how far the driver has
 * progressed. The view inflates its own layout when constructed. loadView then fills and colors it
 * from one TargetAndReward entry and returns the same instance, so callers can create, load and
 * add it in one expression. Text and visibility are always set, but the marker, colors, spans and
 * selected state are applied only when progress info is present.
 */
package com.bralevex.library.activity.view.progress.online

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.progress.DriverCurrentProgressInfo
import com.bralevex.library.activity.view.progress.TargetAndReward
import com.bralevex.library.getColor
import com.bralevex.library.util.format.SDLangHelper

import java.text.DecimalFormat

class OnlineRewardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated with this view as its parent, so its children become direct children
     * of this LinearLayout and can be looked up with findViewById in loadView.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.item_online_reward_layout, this)
    }

    fun loadView(
        data: TargetAndReward,
        progressInfo: DriverCurrentProgressInfo?,
        isGuaranteed: Boolean,
        isLast: Boolean
    ): OnlineRewardView {
        findViewById<TextView>(R.id.text_reward).apply {
            visibility = if (isGuaranteed) GONE else VISIBLE
        }
        findViewById<TextView>(R.id.text_guarantee_reward).apply {
            visibility = if (isGuaranteed) VISIBLE else GONE
        }
        // isLast only appends a space after the order count and after the minutes text; nothing
        // else depends on it.
        val space = if (isLast) " " else ""
        // The label is built from three parts so their lengths can be reused as span boundaries
        // below. For target 10, onlineTime 60, cancelRate 5 with the rule on and isLast false, the
        // text is "10单\n+60分钟\n+5%取消率": prefix length 4, middle length 5, suffix length 8.
        val onlineRewardPrefixText = "${data.target}单${space}\n"

        // A null or non-positive online time still yields a one-space middle part, so the middle
        // is never empty.
        val onlineRewardMiddleText = if ((data.onlineTime ?: 0f) > 0) {
            "+" + SDLangHelper.`getPriceFormatNo¥`(
                data.onlineTime ?: 0f
            ) + "分钟$space"
        } else {
            " "
        }
        val onlineRewardSuffixText = if (data.cancelRateRule) {
            // "0.##" keeps at most two decimals and drops trailing zeros, so 5.0 shows as "5" and
            // 2.5 as "2.5".
            val format = DecimalFormat("0.##")
            "\n+" + format.format(data.cancelRate) + "%取消率"
        } else {
            ""
        }

        val contentOnlineText = onlineRewardPrefixText +
                onlineRewardMiddleText +
                onlineRewardSuffixText

        val spannableStr = SpannableString(contentOnlineText)
        // The unstyled text is shown first; when progressInfo is null, this and the two visibility
        // toggles are all that loadView changes.
        findViewById<TextView>(R.id.text_online_reward).apply {
            text = contentOnlineText
        }
        val isEnable = data.isEnable ?: false
        val reward = SDLangHelper.getPriceFormat(data.reward ?: 0f)
        val rewardSpannableStr = SpannableString(reward)
        // Each check treats a null on either side as zero: completed orders must reach the target,
        // online time must reach the target minutes, and the cancel rate must be strictly below
        // the limit or both must be exactly zero. The cancel-rate check is false whenever the
        // entry has no cancel-rate rule.
        progressInfo?.let { driverCurrentProgressInfoBean ->
            val isCompletedOrderNumEnable =
                (driverCurrentProgressInfoBean.completedOrderNum ?: 0) >= (data.target ?: 0)
            val isOnlineTimeEnable = (driverCurrentProgressInfoBean.onlineTime ?: 0f) >= (data.onlineTime
                ?: 0f)
            val isCancelRateEnable = if (data.cancelRateRule) {
                (driverCurrentProgressInfoBean.cancelRate ?: 0f) < (data.cancelRate ?: 0f) ||
                        (driverCurrentProgressInfoBean.cancelRate == data.cancelRate && driverCurrentProgressInfoBean.cancelRate == 0f)
            } else false
            // The marker and the selected state depend only on orders and online time; the cancel
            // rate only colors its own line.
            val isScheduleTargetEnable = isCompletedOrderNumEnable && isOnlineTimeEnable
            // A disabled entry shows a grey marker and a grey label; spannableStr is assigned here
            // without spans, because spans are only added in the enabled branch.
            if (!isEnable) {
                findViewById<ImageView>(R.id.online_mark).setImageResource(R.drawable.target_and_reward_space_point_unable)
                findViewById<TextView>(R.id.text_online_reward).setTextColor(getColor(R.color.color_999999))
                findViewById<TextView>(R.id.text_online_reward).apply {
                    text = spannableStr
                }
                if (isGuaranteed) {
                    findViewById<TextView>(R.id.text_guarantee_reward).setTextColor(getColor(R.color.color_999999))
                } else {
                    findViewById<TextView>(R.id.text_reward).setBackgroundResource(R.drawable.ic_reward_unable_bg_selector)
                    findViewById<TextView>(R.id.text_reward).setTextColor(
                        ContextCompat.getColor(
                            findViewById<TextView>(
                                R.id.text_reward
                            ).context, R.color.reward_text_selector_unable
                        )
                    )
                }
            } else {
                // The reward string gets its first character at 9dp and the rest at 12dp; for a
                // four-character reward, index 0 is 9dp and indices 1 to 3 are 12dp.
                if (!isGuaranteed) {
                    rewardSpannableStr.setSpan(
                        AbsoluteSizeSpan(9, true), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    rewardSpannableStr.setSpan(
                        AbsoluteSizeSpan(12, true), 1, reward.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.text_reward).setBackgroundResource(R.drawable.ic_reward_bg_selector)
                    findViewById<TextView>(R.id.text_reward).setTextColor(
                        ContextCompat.getColor(
                            findViewById<TextView>(
                                R.id.text_reward
                            ).context, R.color.reward_text_selector
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.text_guarantee_reward).setTextColor(getColor(R.color.text_selected_blue))
                }
                findViewById<ImageView>(R.id.online_mark).setImageResource(
                    if (isScheduleTargetEnable) R.drawable.ic_target_and_reward_space_point_selected
                    else R.drawable.ic_target_and_reward_space_point_normal
                )
                // With the example text, the order color covers [0,4). The online-time color
                // starts at index 3, so it includes the line break after the count, and ends at 9
                // when the cancel rate passes or at 17 otherwise. The cancel-rate color covers
                // [9,17).
                spannableStr.apply {
                    setSpan(
                        ForegroundColorSpan(getColor(if (isCompletedOrderNumEnable) R.color.text_selected_blue else R.color.color_666666)),
                        0,
                        onlineRewardPrefixText.length,
                        0
                    )
                    // without cancel-rate text the last span stays empty
                    val indexOfCancelRate =
                        if (onlineRewardSuffixText.isEmpty()) contentOnlineText.length
                        else contentOnlineText.indexOf(
                            onlineRewardSuffixText,
                            0,
                            false
                        )
                    // When the cancel-rate check fails, the online-time span also runs over the
                    // suffix and overlaps the cancel-rate span.
                    val indexOfWithoutCancelRate =
                        if (isCancelRateEnable) indexOfCancelRate else contentOnlineText.length
                    setSpan(
                        ForegroundColorSpan(
                            getColor(
                                if (isOnlineTimeEnable) R.color.text_selected_blue else R.color.color_666666
                            )
                        ), onlineRewardPrefixText.length - 1,
                        indexOfWithoutCancelRate, // include not cancelRateEnable cancelRate
                        0
                    )
                    setSpan(
                        ForegroundColorSpan(getColor(if (isCancelRateEnable) R.color.text_selected_blue else R.color.color_666666)),
                        indexOfCancelRate,
                        contentOnlineText.length,
                        0
                    )
                }
                findViewById<TextView>(R.id.text_online_reward).let {
                    it.text = spannableStr
                }
            }
            // The selected state follows isScheduleTargetEnable, which the selector background and
            // text color set above can react to. The guaranteed label puts the amount from
            // `getPriceFormatNo¥` between the fixed first line and the unit.
            if (isGuaranteed) {
                findViewById<TextView>(R.id.text_guarantee_reward).apply {
                    isSelected = isScheduleTargetEnable
                    text =
                        "保底" + "\n" + SDLangHelper.`getPriceFormatNo¥`(data.reward ?: 0f) + "元"
                }
            } else {
                findViewById<TextView>(R.id.text_reward).apply {
                    text = rewardSpannableStr
                    isSelected = isScheduleTargetEnable
                }
            }
        }
        return this
    }
}
