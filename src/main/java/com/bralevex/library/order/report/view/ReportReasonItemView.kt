/*
 * Shows one report reason as a full-width row that holds the reason text from its inflated layout.
 */
package com.bralevex.library.order.report.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bralevex.library.order.R
import com.bralevex.library.order.report.entity.ReportReasonItemBean

class ReportReasonItemView @JvmOverloads constructor(
        private val mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout( mContext, attrs, defStyleAttr) {

    init {
        inflate(mContext, R.layout.report_reason_item_view, this)
        this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun initData(data: ReportReasonItemBean?) {
        // The safe calls tolerate a missing TextView or a null item. A null item sets null text,
        // which TextView shows as empty.
        findViewById<TextView?>(R.id.reportReasonName)?.text = data?.reasonDetail
    }

}
