/*
 * Shows one report row: it inflates its layout into itself and fills the parent's width. initData
 * copies a report's reason, start and end addresses, and two reformatted times into the text
 * views. Each time string is parsed as yyyy-MM-dd HH:mm:ss and rebuilt by passing the parsed epoch
 * milliseconds to CommonUtil's date and time formatting.
 */
package com.bralevex.library.order.report.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bralevex.library.CommonUtil
import com.bralevex.library.order.R
import com.bralevex.library.order.report.entity.ReportListItemBean
import java.text.SimpleDateFormat

class ReportListItemView @JvmOverloads constructor(
        private val mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout( mContext, attrs, defStyleAttr) {
    init {
        inflate(mContext, R.layout.report_list_item_view, this)

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun initData(data: ReportListItemBean?) {
        // A null item leaves every text view showing whatever it showed before.
        if (data == null) {
            return
        }

        findViewById<TextView>(R.id.reportListReason)
            .text = data.reasonDetail

        // SimpleDateFormat.parse throws on a null or non-matching string. The catch then skips the
        // assignment, so the field keeps its previous text instead of being cleared.
        try {
            findViewById<TextView>(R.id.reportListTime).text =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(data.reportTime)
                            ?.time
                            ?.let { "${CommonUtil.formatDate(it)} ${CommonUtil.formatTime((it))}" }
        } catch (e: Exception) {

        }

        try {
            findViewById<TextView>(R.id.reportListOrderTime).text =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(data.orderTime)
                            ?.time
                            ?.let { "${CommonUtil.formatDate(it)} ${CommonUtil.formatTime((it))}" }
        } catch (e: Exception) {

        }

        findViewById<TextView>(R.id.reportListAddressStart).text = data.startAddress
        findViewById<TextView>(R.id.reportListAddressEnd).text = data.endAddress

    }
}
