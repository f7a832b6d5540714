/*
 * Places sign-in reward markers above a SignProgressBar and computes how far the bar is filled.
 * initViewData rebuilds the marker views from the progress info and writes each entry's left and
 * right pixel bounds into the TargetAndReward objects themselves. onLayout then reads those bounds
 * back to position the child with the same index. setCurrentProgress turns the total of signed
 * days into the bar fraction.
 */
package com.bralevex.library.activity.view.progress.sign

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.progress.TargetAndReward
import com.bralevex.library.activity.view.progress.TargetProgressInfo
import com.bralevex.library.activity.view.progress.base.BaseProgressBar
import com.bralevex.library.activity.view.progress.base.BaseProgressBarView
import com.bralevex.library.dpToPx

class SignProgressBarView : BaseProgressBarView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var data: ArrayList<TargetAndReward> = arrayListOf()

    /**
     * With view width 300, slot width 40 and four entries, the lefts are 0, 86.67, 173.33 and 260,
     * so the last slot ends at the right edge; a single entry is also right-aligned. The result
     * depends on the current width of this view at the time of the call.
     */
    private fun getChildViewData(index: Int): Triple<TargetAndReward, Float, Float> {
        val reward = data[index]
        // longer reward texts get a wider slot
        val width = dpToPx(if (reward.reward.toString().length >= 3) 40f else 35f)
        val left = if (index == 0) {
            if (data.size == 1) this.width - width else 0f
        } else if (index == data.size - 1) {
            this.width - width
        } else {
            index * ((this.width - width) / (data.size - 1))
        }
        return Triple(reward, width, left)
    }

    override fun initViewData(progressInfo: TargetProgressInfo) {
        data = progressInfo.data() as ArrayList<TargetAndReward>
        findViewById<FrameLayout>(R.id.sign_reword_root).removeAllViews()
        // becomes null once the first target has been marked, so no later one is
        var isTarget: Boolean?=false
        data.forEachIndexed { index, targetAndReward ->
            val childData = getChildViewData(index)
            childData.run {
                first.left = third.toInt()
                first.right = (third + second).toInt()
                first.isEnable = progressInfo.enable()
                val signInfo = progressInfo.driverCurrentProgressInfo()?.signStatistical
                val signStatisticalCurrent = signInfo?.totalSignDays ?: 0
                val currentSignStatus = signInfo?.currentSignStatus ?: 0
                // With currentSignStatus 1 the target is the current total; otherwise it is one
                // more, so 3 days with status 0 gives 4.
                val signTarget =
                    if (currentSignStatus == 1) signStatisticalCurrent else signStatisticalCurrent+1
                if (isTarget != null) {
                    // The last entry is marked when no earlier entry matched the target.
                    isTarget = if (index == data.size-1) {
                        true
                    } else {
                        (first.target ?: 0) == signTarget
                    }
                }
                // The second argument is true when the entry's target is at most the total of
                // signed days.
                val view = SignRewardView(context).loadView(first,if ((first.target ?: 0) <= signStatisticalCurrent) true else false,isTarget)
                isTarget = if (isTarget == true) null else isTarget
                findViewById<FrameLayout>(R.id.sign_reword_root).addView(view)
                requestLayout()
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        for (i in 0 until findViewById<FrameLayout>(R.id.sign_reword_root).childCount) {
            val view = findViewById<FrameLayout>(R.id.sign_reword_root).getChildAt(i)
            data[i].run {
                // Children were added in data order, so child i is placed using entry i's stored
                // bounds, and its vertical position is kept.
                view.layout(left?:0,view.top,right?:0,view.bottom)
            }
        }
    }

    override fun updateProgress(progress: Int) {

    }

    override fun progressBarViewLayoutId(): Int = R.layout.sign_progress_layout
    override fun progressBar(): BaseProgressBar = findViewById<SignProgressBar>(R.id.sign_progress_bar)
    /**
     * Both branches reduce to (totalSignDays - 1) / (size - 1); with 7 entries and 4 days the
     * result is 3/6 = 0.5, signed or not. When signTarget is 1 the result is 0 instead, and with a
     * single entry it is the total of days divided by 1.
     */
    override fun setCurrentProgress(data: TargetProgressInfo): Float {
        val signInfo = data.driverCurrentProgressInfo()?.signStatistical
        val signStatisticalCurrent = signInfo?.totalSignDays ?: 0
        val dataSize = data.data().size
        val currentSignStatus = signInfo?.currentSignStatus ?: 0
        val isSigned = if (currentSignStatus == 1) true else false
        val signTarget =
            if (isSigned) signStatisticalCurrent else signStatisticalCurrent+1
        if (dataSize <= 1) {
           return signStatisticalCurrent * 1.0f / dataSize
        }
        if (signTarget == 1) {
            return 0f
        }
        val result = if (isSigned) signStatisticalCurrent * 1.0f-1 else signTarget * 1.0f -2
        return result /(dataSize-1)
    }
}
