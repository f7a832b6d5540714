/*
 * A FrameLayout that inflates a subclass layout into itself while it is built. It loads data into
 * the BaseProgressBar that the subclass returns. setNewData posts its work to the bar's queue.
 * That work stores the data, gets a progress value from the subclass, sets it on the bar, then
 * fills the other views.
 */
package com.bralevex.library.activity.view.progress.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.bralevex.library.activity.view.progress.TargetProgressInfo

abstract class BaseProgressBarView: FrameLayout {

    private var mData: TargetProgressInfo? = null

    abstract fun progressBarViewLayoutId(): Int
    abstract fun progressBar(): BaseProgressBar  // progressBar()需要在ViewGroup的View渲染完成后才能获取正确
    abstract fun updateProgress(progress: Int)
    abstract fun initViewData(data: TargetProgressInfo) //  初始化View数据
    abstract fun setCurrentProgress(data: TargetProgressInfo): Float  // 设置当前进度

    fun setNewData(data: TargetProgressInfo) {
        progressBar().apply {
            // Posting defers the work until the bar can run queued tasks, after its layout has set
            // its width.
            post {
                mData = data
                val currentProgress = this@BaseProgressBarView.setCurrentProgress(data)
                setProgress(currentProgress)
                this@BaseProgressBarView.initViewData(data)
            }
        }
    }

    /**
     * This stays null until the first posted setNewData task has run, even after setNewData
     * returns.
     */
    fun getData():TargetProgressInfo? {
        return mData
    }

    private fun init() {
        // Inflating with this as root adds the children here. The subclass's
        // progressBarViewLayoutId runs from the base constructor.
        LayoutInflater.from(context).inflate(progressBarViewLayoutId(), this)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    
}
