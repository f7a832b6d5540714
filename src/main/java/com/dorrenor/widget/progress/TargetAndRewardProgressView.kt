/*
 * Draws a progress bar with one marker per target-and-reward item, placed across the view's width
 * at its target divided by the total progress. setNewData must run first, since it stores the
 * total, colour, enable flag and list that updateProgress reuses. initViewData stores each
 * marker's left and right on its item, and onLayout later applies those bounds. A reached marker
 * chosen as selected goes into an overlapping frame drawn above the others.
 */
package com.dorrenor.widget.progress

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dmap.api.ResourceUtils
import com.dorrenor.widget.R

/**
 * @ClassName: TargetAndRewardProgressView
 * @Description: 目标与奖励
 */
class TargetAndRewardProgressView : FrameLayout {
    //当前选中的目标与奖励
    private var lastSelectedData: TargetAndReward? = null

    //总进度
    private var totalProgress: Int = 0

    //目标与奖励数据
    private var data: ArrayList<TargetAndReward> = arrayListOf()

    //刻度颜色
    private var mCalibrationColor: Int = R.color.text_selected_blue

    //进度启用状态
    private var mProgressEnable: Boolean = true

    //当前进度
    private val mProgress = -1


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        // Inflating into this makes the bar and both marker frames children of this view; every
        // later method looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.target_and_reward_progress_layout, this)
    }


    /**
     * 计算子布局的宽度及位置
     */
    private fun getChildViewData(index: Int): Triple<TargetAndReward, Float, Float> {
        // Items are read from the end of the list, so index 0 is the last item; onLayout and the
        // previous-item lookup rely on this same reversal.
        val reworkData = data[data.size - index - 1]
        //子布局的大小
        val childWidth = ResourceUtils.dp(this, 35f)
        //子布局比例
        val childScale = (reworkData.target?.toFloat() ?: 0f) / totalProgress
        //根布局宽度
        val childViewWidth = width.toFloat()
        // Index 0 ends its marker at the scaled point; the others are centred on a point scaled
        // over width minus half a marker. Example: width 700 px, marker 35 px, target 50 of 100
        // gives 315 for index 0, else 682.5 * 0.5 - 17.5 = 323.75.
        val childTranslationX = when {
            //首个布局固定在左边
            (index == 0) -> (childViewWidth * childScale) - childWidth

            else -> {
                // 根据比例重新布局
                ((childViewWidth - childWidth / 2) * childScale - childWidth / 2)
            }
        }
        return Triple(reworkData, childWidth, childTranslationX)
    }

    /**
     * 初始化View 数据
     */
    private fun initViewData(progress: Int, mEnable: Boolean) {
        mProgressEnable = mEnable

        //移除当前View
        findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).removeAllViews()
        findViewById<FrameLayout>(R.id.target_and_reword_root).removeAllViews()

        // Each pass adds one view per item to the plain frame, either the marker or a placeholder,
        // so its child count equals the list size.
        data.forEachIndexed { index, it ->
            val dataSize = data.size

            //更新数据
            val (reword, width, translationX) = getChildViewData(index)
            reword.left = translationX.toInt()
            reword.right = (translationX + width).toInt()
            reword.isEnable = mEnable
            //创建子布局
            val childView =
                //新建子视图
                TargetAndRewardView(context).loadView(
                    reword,
                    //当前进度与目标对比来得到颜色的筛选
                    (reword.target ?: 0) <= progress,
                    //刻度颜色
                    mCalibrationColor,
                )

            if (index == 0) {
                //首个子布局按是否达成目标决定是否选中
                reword.isLastSelected = (reword.target ?: 0) <= progress
            }


            if ((reword.target ?: 0) <= progress) {
                //与前一个子布局的目标比较,前一个也已达成时当前不作为最后选中
                (dataSize - index).let {
                    // For index 1 and up, index - 1 is the item from the previous iteration; a
                    // reached item is selected only if that one is unreached. Example: targets 10,
                    // 20, 30 and progress 25 select only 20.
                    if (it - 1 >= 0 && it <= dataSize - 1) {
                        getChildViewData(index - 1).first.let { previous ->
                            reword.isLastSelected =
                                (previous.target ?: 0) > progress
                        }
                    }
                }
            } else {
                reword.isLastSelected = false
            }

            // Both branches above assign isLastSelected, so the assertion holds.
            if (reword.isLastSelected!!) {
                //说明当前选中
                lastSelectedData = reword
                //加载一个不可见的View占位
                TextView(context).apply {
                    // The hidden placeholder keeps the selected item's slot, so child positions
                    // still map to reversed list indices in onLayout.
                    this@TargetAndRewardProgressView.findViewById<FrameLayout>(R.id.target_and_reword_root).addView(this)
                    visibility = View.GONE
                }

                //将当前选中添加到覆盖的布局
                findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root)
                    .addView(childView)
            } else {
                findViewById<FrameLayout>(R.id.target_and_reword_root)
                    .addView(childView)
            }
        }
    }

    /**
     * 重写View 布局函数
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Only left and right are replaced; top and bottom from super stay.
        val childCount = findViewById<FrameLayout>(R.id.target_and_reword_root).childCount
        for (index in 0 until childCount) {
            //重新设置子布局的宽度及位置
            val reword = data[childCount - index - 1]
            val childView = findViewById<FrameLayout>(R.id.target_and_reword_root).getChildAt(index)
            childView.layout(
                reword.left!!,
                childView.top,
                reword.right!!,
                childView.bottom
            )
        }

        lastSelectedData?.let {
            val overLappingRewardRoot =
                findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root)
            // Only the first child is positioned, using the bounds of the last item marked
            // selected.
            if (overLappingRewardRoot.childCount > 0) {
                //重新设置选中的子布局的位置
                val child = findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).getChildAt(0)
                child.layout(
                    it.left!!,
                    child.top,
                    it.right!!,
                    child.bottom
                )
            }
        }

    }

    /**
     * 设置新的数据
     */
    fun setNewData(data: ProgressData) {
        // Posting defers the work to the UI thread, so the width used in getChildViewData is read
        // then.
        findViewById<TargetProgressBar>(R.id.target_progress).post {
            mCalibrationColor = data.calibrationColor()
            // Progress is sent as a fraction, e.g. 30 of 120 gives 0.25; data() must return an
            // ArrayList or the cast below throws.
            totalProgress = data.totalProgress()
            //进度是否启用
            findViewById<TargetProgressBar>(R.id.target_progress).progressEnable =
                data.enable()
            //设置当前完成进度
            findViewById<TargetProgressBar>(R.id.target_progress).setProgress(data.currentProgress() * 1.0f / totalProgress)
            //更新数据
            this.data = data.data() as ArrayList<TargetAndReward>
            //初始化子视图
            initViewData(data.currentProgress(), data.enable())
        }

    }

    /**
     * 更改当前进度
     * @param progress Int
     */
    fun updateProgress(progress: Int) {
        // mProgress is a constant -1, so any other value resets the bar and rebuilds every marker.
        if (mProgress != progress) {
            findViewById<TargetProgressBar>(R.id.target_progress).setProgress(progress * 1.0f / totalProgress)

            initViewData(progress, mProgressEnable)
        }
    }


}
