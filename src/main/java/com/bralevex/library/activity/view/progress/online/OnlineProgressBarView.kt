/*
 * Lays out a row of 100dp-wide reward items above an OnlineProgressBar and computes the fraction
 * that bar should show. initViewData stores the target list, writes each item's left and right
 * edges into its TargetAndReward, and adds one OnlineRewardView per item. onLayout later reads
 * those stored edges to place each child, right-aligns the last item's content and pins the bar
 * 39dp down, or 42dp when isGuaranteed is set. setCurrentProgress maps the current ladder level
 * onto points under the item centres. isGuaranteed should be set before initViewData, since both
 * the reward views and the bar offset read it.
 */
package com.bralevex.library.activity.view.progress.online

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.progress.TargetAndReward
import com.bralevex.library.activity.view.progress.TargetProgressInfo
import com.bralevex.library.activity.view.progress.base.BaseProgressBar
import com.bralevex.library.activity.view.progress.base.BaseProgressBarView
import com.bralevex.library.dp

/**
 * desc : 进度条与各阶段奖励视图的容器
 */
class OnlineProgressBarView : BaseProgressBarView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var isGuaranteed = false

    private var data = arrayListOf<TargetAndReward>()

    override fun progressBarViewLayoutId(): Int {
        return R.layout.online_progress_layout
    }

    override fun progressBar(): BaseProgressBar {
        return findViewById<OnlineProgressBar>(R.id.online_progress_bar)
    }

    fun isGuaranteed(isGuaranteed: Boolean): OnlineProgressBarView {
        this.isGuaranteed = isGuaranteed
        return this
    }

    /**
     * Returns the item, its width and its left edge. The first item sits at 0, or at the right
     * edge when it is alone, and the last at width minus 100dp. Middle items step by (width -
     * 100dp + 13dp) / (size - 1), so width 400, size 4 and density 1 give lefts 0, 104.3, 208.7
     * and 300.
     */
    private fun getChildViewData(index: Int): Triple<TargetAndReward, Float, Float> {
        val reward = data[index]
        val itemWidth = dp(100f)
        val size = data.size
        var childLeft = 0f
        if (index == 0) {
            childLeft = if (data.size != 1) {
                0f
            } else {
                (width - itemWidth)
            }
        } else if (index == size - 1) {
            childLeft = (width - itemWidth)
        } else {
            childLeft = (if (size >= 3) {
                (width - itemWidth + dp(13f)) / (size - 1)
            } else {
                (width - itemWidth) / (size - 1)
            }) * index
        }
        return Triple(reward, itemWidth.toFloat(), childLeft)
    }

    override fun initViewData(data: TargetProgressInfo) {
        // onLayout indexes this list by child position, so entries and reward views must stay in
        // step.
        this.data = data.data() as ArrayList<TargetAndReward>
        findViewById<FrameLayout>(R.id.online_reword_root).removeAllViews()
        this.data.forEachIndexed { index, targetAndReward ->
            val (reward, itemWidth, childLeft) = getChildViewData(index)
            // Edges come from the current width, so they are only meaningful once this view has
            // been laid out; onLayout applies them.
            reward.left = childLeft.toInt()
            reward.right = (childLeft + itemWidth).toInt()
            reward.isEnable = data.enable()
            val view = OnlineRewardView(context)
                .loadView(
                    reward,
                    data.driverCurrentProgressInfo(),
                    isGuaranteed,
                    index == this.data.size - 1
                )
            findViewById<FrameLayout>(R.id.online_reword_root).addView(
                view
            )
            requestLayout()
        }
    }

    override fun updateProgress(progress: Int) {}

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val childCount = findViewById<FrameLayout>(R.id.online_reword_root).childCount
        var isAccordPreparationStage = true
        (0 until childCount).forEach { i ->
            val child = findViewById<FrameLayout>(R.id.online_reword_root).getChildAt(i)
            // Assumes the reward root holds exactly one child per data entry, as initViewData
            // builds it.
            val targetAndReward = data[i]
            if ((targetAndReward.onlineTime
                    ?: 0f) > 0
            ) {
                isAccordPreparationStage = false
            }
            val textReward = child.findViewById<TextView>(R.id.text_reward)
            val rewardParams = textReward.layoutParams as LinearLayout.LayoutParams
            val textGuaranteeReward = child.findViewById<TextView>(R.id.text_guarantee_reward)
            val guaranteeParams = textGuaranteeReward.layoutParams as LinearLayout.LayoutParams
            val textOnlineReward = child.findViewById<TextView>(R.id.text_online_reward)
            val onlineRewardParams = textOnlineReward.layoutParams as LinearLayout.LayoutParams
            val onlineTimeMark = child.findViewById<ImageView>(R.id.online_mark)
            val onlineMarkParams = onlineTimeMark.layoutParams as LinearLayout.LayoutParams
            // Gravity and margin are set in both branches, so every child's params are fully
            // determined on each layout pass.
            if (i == childCount - 1) {
                rewardParams.gravity = Gravity.RIGHT
                guaranteeParams.gravity = Gravity.RIGHT
                textOnlineReward.gravity = Gravity.RIGHT
                onlineRewardParams.gravity = Gravity.RIGHT
                onlineMarkParams.gravity = Gravity.RIGHT
                onlineMarkParams.rightMargin = dp(4f).toInt()
                onlineMarkParams.rightMargin = dp(13f).toInt()
            } else {
                rewardParams.gravity = Gravity.CENTER
                guaranteeParams.gravity = Gravity.CENTER
                textOnlineReward.gravity = Gravity.CENTER
                onlineRewardParams.gravity = Gravity.CENTER
                onlineMarkParams.gravity = Gravity.CENTER
                onlineMarkParams.rightMargin = 0
                onlineMarkParams.rightMargin = 0
            }
            textReward.layoutParams = rewardParams
            textGuaranteeReward.layoutParams = guaranteeParams
            textOnlineReward.layoutParams = onlineRewardParams
            onlineTimeMark.layoutParams = onlineMarkParams
            // Only the horizontal bounds come from the stored edges; top and bottom stay where the
            // frame placed the child.
            child.layout(
                targetAndReward.left ?: 0,
                child.top,
                targetAndReward.right ?: 0,
                child.bottom
            )
        }

        // The bar drops 3dp when isGuaranteed is set and gets the same 4dp height that
        // OnlineProgressBar reports.
        val progressBarLayoutTop =
            dp(if (isGuaranteed) (39f + 3f) else 39f).toInt()
        findViewById<OnlineProgressBar>(R.id.online_progress_bar).let {
            val progressBarLayoutLeft = it.left
            val progressBarLayoutRight = it.right
            val progressBarLayoutBottom = (progressBarLayoutTop + dp(4f)).toInt()
            it.layout(
                progressBarLayoutLeft,
                progressBarLayoutTop,
                progressBarLayoutRight,
                progressBarLayoutBottom
            )
        }

    }

    override fun setCurrentProgress(data: TargetProgressInfo): Float {
        val size = data.data().size
        val driverCurrentProgressInfo = data.driverCurrentProgressInfo()
        val currentOnlineTime = (driverCurrentProgressInfo?.onlineTime ?: 0f)
        val currentOrderCount = (driverCurrentProgressInfo?.completedOrderNum ?: 0)
        val currentLevel = (driverCurrentProgressInfo?.currentLadderLevel ?: 0)
        val progressBarPaddingLeft = dp(13f + 7f)
        val progressBarPaddingRight = dp(16f)
        val progressBarViewLayoutWidth = dp(100f)
        // Drawable width is the view width less its margins, its paddings, and the bar's own 20dp
        // left and 16dp right insets.
        val realWidth =
            width.toFloat() - ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                ?: 0) - ((layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                ?: 0) - paddingLeft - paddingRight - progressBarPaddingLeft - progressBarPaddingRight
        // Fraction under the first item's centre: 50dp in, minus the 20dp inset and 2dp, leaves
        // 28dp. At a real width of 300 and density 1 that is about 0.093.
        val startProgress =
            (progressBarViewLayoutWidth / 2 - progressBarPaddingLeft - dp(2f)) / realWidth
        // Fraction per level between item centres; size 4 gives (1 - 0.093) / 3 ≈ 0.302.
        val scale = (1 - startProgress) / (size - 1)
        // With one item there are no steps. The bar is full when both targets are met inclusively,
        // half when any progress exists, and empty otherwise.
        if (size <= 1) {
            data.data()[0].apply {
                val currentTarget = target ?: 0
                val targetOnlineTime = onlineTime ?: 0f
                return if (currentOrderCount >= currentTarget && currentOnlineTime >= targetOnlineTime) {
                    1f
                } else if (currentOnlineTime > 0f || currentOrderCount > 0) {
                    0.5f
                } else {
                    0f
                }
            }
        }
        // Level 0 shows half of startProgress once any order or online time exists; a level equal
        // to size fills the bar.
        val currentScaleIndex = when (currentLevel) {
            0 -> {
                if (currentOrderCount > 0 || currentOnlineTime > 0) {
                    startProgress / 2
                } else {
                    0f
                }
            }
            size -> {
                1f
            }
            else -> {
                // Uses the entry for the level already reached. Only strictly exceeding its orders
                // or time moves the mark halfway to the next item. With level 2, size 4 and the
                // numbers above, that gives 0.093 + 0.604 - 0.151 ≈ 0.547, otherwise 0.093 + 0.302
                // ≈ 0.395.
                val targetAndReward = data.data()[(currentLevel - 1)]
                val currentTargetTime = targetAndReward.onlineTime ?: 0f
                val currentTargetOrder = targetAndReward.target ?: 0
                val isCanSwitchLevel =
                    currentOrderCount > currentTargetOrder || currentOnlineTime > currentTargetTime
                if (isCanSwitchLevel) {
                    startProgress + currentLevel * scale - (scale / 2)
                } else {
                    startProgress + (currentLevel - 1) * scale
                }
            }
        }
        return currentScaleIndex
    }
}
