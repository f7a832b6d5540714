/*
 * Inflates a layout holding a JackpotProgressBar, lock and unlock images and status texts, and
 * fills them from one TargetProgressInfo in setNewData. The current-to-total ratio drives the bar
 * and the status label, the enable flag picks colors and image states, and the first target-reward
 * entry supplies the detail line.
 */
package com.bralevex.library.activity.view.progress.jackpot

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.progress.TargetProgressInfo
import com.bralevex.library.ViewUtils
import com.bralevex.library.util.format.SDLangHelper

class JackpotProgressView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.jackpot_progress_layout, this)
    }

    fun setNewData(data: TargetProgressInfo) {
        var currentProgress = data.currentProgress()
        val progress = findViewById<JackpotProgressBar>(R.id.progress)

        val statusView = findViewById<TextView>(R.id.jackpot_status)
        val detailView = findViewById<TextView>(R.id.jackpot_detail)

        var setProgress = data.currentProgress() / data.totalProgress() * 1f

        val enable = data.enable()
        // A ratio of exactly 1 would map to the bar's 0.75 level with an indicator; for a disabled
        // target at or past 1 it is raised to 1.1 so the bar shows full with no indicator.
        if (!enable && setProgress >= 1) {
            setProgress = 1.1f
        }

        // The flag is set first because setProgress is what rebuilds the gradient with the chosen
        // colors.
        progress.setProgressEnable(enable)
            .setProgress(setProgress)

        val lockImageView = findViewById<ImageView>(R.id.jackpot_lock_img)
        lockImageView.isSelected = enable

        val unlockImageView = findViewById<ImageView>(R.id.jackpot_unlock_img)
        unlockImageView.isSelected = enable

        val textColor = ViewUtils.getColor(
            this,
            if(enable) {
                R.color.color_666666
            }else {
                R.color.color_999999
            }
        )
        findViewById<TextView>(R.id.jackpot_end).setTextColor(textColor)
        statusView.setTextColor(textColor)
        findViewById<TextView>(R.id.jackpot_detail).setTextColor(textColor)

        // Uses the adjusted ratio, so any value of 1 or more shows the unlocked label.
        if (setProgress >= 1) {
            statusView.text = "已解锁"
        } else {
            statusView.text = "解锁活动"
        }

        val targetAndRewards = data.data()
        // Only the first entry is shown, as its target count followed by the formatted reward,
        // with a null reward shown as 0.0; an empty list leaves the previous detail text.
        if (targetAndRewards.isNotEmpty()) {
            val targetAndReward = targetAndRewards[0]
            detailView.text = "${targetAndReward.target}单+${SDLangHelper.`getPriceFormatNo¥`(targetAndReward.rewardDouble ?: 0.0)}元"
        }

    }

}
