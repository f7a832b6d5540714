/*
 * Shows cancel-rate tiers as a vertical stack: a RecyclerView grid of tier items above a custom
 * progress bar, both inflated from one layout. bindData stores the tier list from ProgressData,
 * appends a closing tier, and then calls updateProgress. updateProgress clamps the current rate,
 * finds which tier band holds it, and pushes the band boundaries and current rate to the bar.
 * bindData must run before updateProgress, because mRewardList is lateinit. A lazy map caches
 * views looked up by id.
 */
package com.dorrenor.widget.progress.cancel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenor.widget.R
import com.dorrenor.widget.progress.ProgressData
import com.dorrenor.widget.progress.TargetAndReward
import com.dorrenor.widget.progress.cancel.adapter.CancelRateTargetAdapter

class CancelRateTargetProgressView : LinearLayout {
    private var viewCache: HashMap<Int, View>? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        this.orientation = VERTICAL
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.cancel_rate_target_and_reward_progress_layout, this)
        rateList = view.findViewById(R.id.rate_list)
        progressBar = view.findViewById(R.id.progress)
    }

    private lateinit var rateList: RecyclerView
    private lateinit var progressBar: CancelRateTargetProgressBar
    private var enabled = true
    private lateinit var mRewardList: ArrayList<TargetAndReward>

    fun bindData(progressData: ProgressData,leftAndRight:Float){
        mRewardList = progressData.data() as ArrayList<TargetAndReward>
        // The 101 bound keeps a clamped rate of 100 inside the last band, since every band
        // excludes its upper end.
        mRewardList.add(TargetAndReward(0, 0, 101.0F))
        enabled = progressData.enable()
        updateProgress(progressData.driverCurrentCancelRate(), progressData.showCancelRateProgressPoint(),leftAndRight)
    }

    fun updateProgress(cancelRate: Float, drawPoint: Boolean? = true, leftAndRight: Float? = 0f) {
        // The rate is clamped to 0..100, so 120 becomes 100 and -5 becomes 0.
        val calCancelRate = if (cancelRate > 100) 100.0F else cancelRate
        val progress =  if (calCancelRate < 0) 0.0F else calCancelRate
        val cancelRateList = ArrayList<Float>()
        // The leading 0 makes band i the range [cancelRateList[i], cancelRateList[i+1]).
        cancelRateList.add(0, 0F)
        var selectedIndex = -1
        mRewardList.forEachIndexed { index, targetAndReward ->
            cancelRateList.add(targetAndReward.cancelRate!!)
            // Only the first matching band is kept; selectedIndex stays -1 when drawPoint is
            // false.
            if (selectedIndex == -1) {
                if (drawPoint!!) {
                    if (index + 1 <= cancelRateList.size - 1) {
                        // For example, tiers 10 and 30 plus the added 101 give the list [0, 10,
                        // 30, 101], so a progress of 20 selects index 1.
                        if (progress >= cancelRateList[index] && progress < cancelRateList[index + 1]) {
                            selectedIndex = index
                        }
                    }
                }

            }
        }
        // There is one column per tier, so all tiers sit in a single row.
        rateList.layoutManager = GridLayoutManager(context, mRewardList.size)
        val adapter = CancelRateTargetAdapter(enabled,selectedIndex)
        rateList.adapter = adapter
        adapter.setNewData(mRewardList)
        progressBar.setHorizontalPadding(leftAndRight!!)
            .setProgressEnabled(enabled)
            .setCancelRateArray(cancelRateList).setCurrentCancelRate(
                if(drawPoint!!){
                    if(progress == 0f){
                        // A rate of zero becomes 0.01 so that it still differs from the 0f sent
                        // when no point is drawn.
                        0.01F
                    }else{
                        progress
                    }
                } else{
                    0f
                }
            )
    }

    open fun findCachedViewById(id: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }

        val view = this.viewCache!![id] ?: findViewById<View>(id).also { this.viewCache!![id] = it }
        return view
    }

    open fun clearCachedViews() {
        // After this, the next lookup queries the view hierarchy again.
        this.viewCache?.clear()
    }
}
