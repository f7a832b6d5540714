/*
 * Shows one row of a self-test screen: a title plus either a status icon or a colored subtitle,
 * inflated from layout_self_test_tab. The title comes from the tab_test_title XML attribute or the
 * title property. Assigning status redraws the row for one of four states. Subtitle clicks go to
 * subTitleClickListener.
 */
package com.dorrenor.demo.personmodule.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dmap.api.ViewClickUtils
import com.dorrenor.demo.personmodule.R
import kotlinx.android.synthetic.main.layout_self_test_tab.*

class SelfTestTabLayout @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr) {
    // A null title leaves the text that is already shown.
    var title: String? = null
        set(value) {
            field = value
            if (value != null) {
                tv_title?.text = value
            }
        }
    // The initial STATUS_PENDING is stored without running the setter, so the layout's own styling
    // shows until status is assigned. Null or unknown values are stored but change no view.
    var status: Int? = STATUS_PENDING
        set(value) {
            field = value
            when (value) {
                // Pending and check-result show the subtitle and hide the icon; success and fail
                // do the reverse.
                STATUS_PENDING -> {
                    tv_title?.setTextColor(Color.parseColor("#666666"))
                    iv_status?.visibility = View.GONE
                    tv_sub_title?.visibility = View.VISIBLE
                    tv_sub_title?.setTextColor(Color.parseColor("#FE8D17"))
                    tv_sub_title?.text = "待检测"
                }
                STATUS_SUCCESS -> {
                    tv_title?.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
                    iv_status?.visibility = View.VISIBLE
                    tv_sub_title?.visibility = View.GONE
                    iv_status?.setImageResource(R.drawable.ic_test_success)
                }
                STATUS_FAIL -> {
                    tv_title?.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
                    iv_status?.visibility = View.VISIBLE
                    tv_sub_title?.visibility = View.GONE
                    iv_status?.setImageResource(R.drawable.ic_test_fail)
                }
                STATUS_CHECK_RESULT -> {
                    tv_title?.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
                    iv_status?.visibility = View.GONE
                    tv_sub_title?.visibility = View.VISIBLE
                    tv_sub_title?.setTextColor(ContextCompat.getColor(context, R.color.color_FF4C57))
                    tv_sub_title?.text = "点击查看"
                }
            }
        }

    var subTitleClickListener: View.OnClickListener? = null
        set(value) {
            field = value
            // Rebinds on every assignment, so the latest listener is the one passed to
            // ViewClickUtils.bindClick.
            ViewClickUtils.bindClick(tv_sub_title, value)
        }

    fun resetStatus() {
        status = STATUS_PENDING
    }

    init {
        // Inflation runs before the attribute is read, so the title setter can find tv_title. A
        // missing attribute gives null, which keeps the layout's text.
        LayoutInflater.from(context).inflate(R.layout.layout_self_test_tab, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.SelfTestTabLayout)
        title = a.getString(R.styleable.SelfTestTabLayout_tab_test_title)
        a.recycle()
    }

    companion object {
        const val STATUS_PENDING = 1//未开始
        const val STATUS_SUCCESS = 2//检测成功
        const val STATUS_FAIL = 3//检测失败
        const val STATUS_CHECK_RESULT = 4//查看结果
    }
}
