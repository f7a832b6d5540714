package com.bralevex.library.activity.view.progress

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.bralevex.library.activity.R
import com.bralevex.library.dp2px

/**
 * Draws each target as a child view laid out horizontally along a TargetProgressBar, and lifts the
 * last completed target into a separate overlapping layer.
 */
class TargetAndRewardProgressView : FrameLayout {
    /**
     * The item flagged as the last completed target in the most recent initViewData pass; onLayout
     * positions the overlapping layer's first child with its bounds.
     */
    private var lastSelectedData: TargetAndReward? = null
    /**
     * Denominator for every progress fraction; stays 0 until setNewData runs.
     */
    private var totalProgress = 0
    private var data = ArrayList<TargetAndReward>()
    private var mCalibrationColor:Int = R.color.text_selected_blue
    private var mProgressEnable = true
    private val mProgress = -1




    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.target_and_reward_progress_layout, this)
    }

    /**
     * Child index is mirrored onto the data list: with 3 items, index 0 reads data[2]. Returns the
     * item, a fixed 35dp label width, and the label's left edge.
     */
    private fun getChildViewData(index: Int): Triple<TargetAndReward, Float, Float> {
        val dataFlip = data.size
        val reward = data[dataFlip - index - 1]
        val textWidth = dp2px(35f)
        // A null target counts as 0. Target 50 of totalProgress 100 gives 0.5.
        val itemProgress: Float = (reward.target ?: 0) * 1.0f / totalProgress
        // Index 0 ends at its mark: with width 1000, label 100 and 0.5, left is 400. Other labels
        // are centred: (1000 - 50) * 0.5 - 50 = 425.
        return Triple(reward, textWidth, if (index == 0) width * (itemProgress) - textWidth else (width - (textWidth / 2)) * (itemProgress) - (textWidth / 2))
    }

    private fun initViewData(progress: Int, progressEnable: Boolean) {
        this.mProgressEnable = progressEnable
        // Both layers are cleared first, so repeated calls rebuild the children rather than append
        // to them.
        this.findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).removeAllViews()
        this.findViewById<FrameLayout>(R.id.target_and_reword_root).removeAllViews()
        data.forEachIndexed { index, _ ->
            val dataFlip = data.size
            val (first, second, third) = getChildViewData(index)
            val width = second
            val left = third
            val right = left + width
            // The computed pixel bounds are stored on the data item itself; onLayout reads them
            // back.
            first.left = left.toInt()
            first.right = right.toInt()
            first.isEnable = progressEnable
            // 当前进度是否完成
            var isComplete = (first.target ?: 0) <= progress
            val view = TargetAndRewardView(context).loadView(first, isComplete, mCalibrationColor)
            // Index 0 has no later neighbour, so it is the last completed item whenever it is
            // complete.
            if (index == 0) {
                first.isLastSelected = isComplete
            }
            if (isComplete) {
                // 下一个目标未完成时，当前项为最后完成项
                if (dataFlip - index - 1 >= 0 && dataFlip - index <= dataFlip - 1) {
                    first.isLastSelected = (data[dataFlip - index].target ?: 0) > progress
                }
            } else {
                first.isLastSelected = false
            }

            // isLastSelected is assigned on every branch above, so the non-null assertion holds.
            if (first.isLastSelected!!) {
                this.lastSelectedData = first
                // 占位，保持子 View 与数据下标对应
                val textView = TextView(context)
                this.findViewById<FrameLayout>(R.id.target_and_reword_root).addView(textView)
                textView.visibility = View.GONE

                this.findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).addView(view)
            } else {
                this.findViewById<FrameLayout>(R.id.target_and_reword_root).addView(view)
            }
        }
    }

    /**
     * Child i of the main layer pairs with data[childCount - i - 1], the same mirroring as
     * getChildViewData. Only the horizontal bounds are replaced; the vertical ones are kept.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        this.findViewById<FrameLayout>(R.id.target_and_reword_root).apply {
            for (index in 0 until childCount) {
                data[childCount - index - 1].run {
                    getChildAt(index).layout(this.left!!, getChildAt(index).top, this.right!!, getChildAt(index).bottom)
                }
            }
        }

        lastSelectedData?.run {
            if (this@TargetAndRewardProgressView.findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).childCount > 0) {
                this@TargetAndRewardProgressView.findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).getChildAt(0).layout(this.left!!, this@TargetAndRewardProgressView.findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).getChildAt(0).top, this.right!!, this@TargetAndRewardProgressView.findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).getChildAt(0).bottom)
            }
        }
    }


    /**
     * 设置数据
     */
    fun setNewData(data: TargetProgressInfo) {
        // The body is posted to the progress bar's queue, so it runs later rather than during the
        // call.
        this.findViewById<TargetProgressBar>(R.id.target_progress).post {
            mCalibrationColor = data.calibrationColor()
            // totalProgress must be set before setProgress and initViewData, which divide by it.
            this.totalProgress = data.totalProgress()
            this.findViewById<TargetProgressBar>(R.id.target_progress).apply {
                progressEnable = data.enable()
                setProgress(data.currentProgress() * 1f / totalProgress)
            }
            // data() must return an ArrayList, or this cast throws.
            this.data = data.data() as ArrayList<TargetAndReward>
            initViewData(data.currentProgress(), data.enable())
        }
    }

    /**
     * Requires an earlier setNewData for totalProgress and the data items. It reuses the last
     * enable flag.
     */
    fun updateProgress(progress: Int) {
        // mProgress is never reassigned, so only a progress of -1 is skipped.
        if (mProgress != progress) {
            this.findViewById<TargetProgressBar>(R.id.target_progress).setProgress(progress * 1f / totalProgress)
            initViewData(progress, mProgressEnable)
        }
    }


}
