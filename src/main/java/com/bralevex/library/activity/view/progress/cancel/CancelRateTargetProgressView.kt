/*
 * Shows a reward grid above a CancelRateTargetProgressBar, both inflated from one layout.
 * setNewData takes the entries from a TargetProgressInfo, appends one extra entry and calls
 * updateCancelRate. That method clamps the rate, builds the boundary array for the bar, finds the
 * matching grid column for the adapter and configures the bar. The grid has one column per entry
 * and the bar one segment per entry, so columns and segments line up.
 */
package com.bralevex.library.activity.view.progress.cancel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.progress.TargetAndReward
import com.bralevex.library.activity.view.progress.TargetProgressInfo
import com.bralevex.library.activity.view.progress.cancel.adapter.CancelRateTargetAdapter

class CancelRateTargetProgressView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        val inflate = LayoutInflater.from(context).inflate(R.layout.cancel_rate_target_and_reward_progress_layout, this)
        mRecyclerView = inflate.findViewById(R.id.rate_list)
        mProgress = inflate.findViewById(R.id.progress)
    }

    private lateinit var mRewardList : ArrayList<TargetAndReward>
    private var mIsEnable = true
    private lateinit var mProgress : CancelRateTargetProgressBar
    private lateinit var mRecyclerView : RecyclerView

    /**
     * The cast keeps the caller's list object, so each call appends one more entry to that same
     * list.
     */
    fun setNewData(data: TargetProgressInfo, parentLeftRight : Float){
        mRewardList = data.data() as ArrayList<TargetAndReward>
        mRewardList.add(TargetAndReward(0,0f,101f))
        mIsEnable = data.enable()
        updateCancelRate(data.driverCurrentCancelRate(),data.showCancelRateProgressPoint(),parentLeftRight)
    }

    /**
     * Clamps the rate to the range 0 to 100 before use. showPoint and parentLeftRight are
     * dereferenced with !!, so null throws.
     */
    fun updateCancelRate(rate : Float,showPoint : Boolean? = true,parentLeftRight : Float? = 0.0f){
        var cancelRate = rate
        if (cancelRate > 100){
            cancelRate = 100f
        }
        if (cancelRate < 0){
            cancelRate = 0f
        }
        var indicatePos = -1
        // Starts with 0, followed by each entry's cancelRate, giving size + 1 boundaries. A null
        // cancelRate throws.
        val cancelArray = ArrayList<Float>().apply {
            add(0,0f)
            mRewardList?.forEachIndexed { index, targetAndReward ->
                val cancelRateValue = targetAndReward.cancelRate ?:throw java.lang.NullPointerException()
                add(cancelRateValue)
                // Right after add(), size is index + 2, so the bounds check always passes. The
                // first segment with this[index] <= rate < this[index + 1] wins. For entries 5, 10
                // and a rate of 7, index 1 matches. When showPoint is false, indicatePos stays -1.
                if (indicatePos == -1 && showPoint!! && (index + 1) <= (size - 1)){
                    if (cancelRate >= this[index] && cancelRate < this[index + 1]){
                        indicatePos = index
                    }
                }
            }
        }
        // One column per entry, matching the bar's size segments.
        mRecyclerView.layoutManager = GridLayoutManager(context,mRewardList.size)
        val adapter = CancelRateTargetAdapter(mIsEnable,indicatePos)
        mRecyclerView.adapter = adapter
        adapter.setNewData(mRewardList)

        mProgress
            .setLeftRightMargin(parentLeftRight!!)
            .setProgressEnable(mIsEnable)
            .setCancelRateArray(cancelArray)
            .setCurrentCancelRate(if (showPoint!!) (if (cancelRate == 0f) 0.01f else cancelRate) else 0f)


    }


}
