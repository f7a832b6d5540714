package com.dorrenor.module.personmodule.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrenor.module.personmodule.R
import com.dorrenor.module.personmodule.view.layout.DateRangeProvider
import com.dorrenor.module.personmodule.view.layout.TimePickCustomLayout
import com.dorrenor.module.personmodule.view.layout.TimePickMonthlyLayout
import java.util.Date

/**
 * 账单的时间选择弹窗：按月选择或者自定义起止日期，确定后回调选择的时间范围
 * @param monthly true：打开时显示按月选择，false：打开时显示自定义时间段
 */
class CustomTimePickerDialog(context: Context, private var monthly: Boolean) : Dialog(context) {

    private var rangeListener: ((Date?, Date?) -> Unit)? = null

    private val monthlyLayout = TimePickMonthlyLayout(context)

    private val customLayout = TimePickCustomLayout(context)

    private lateinit var tvMonthly: TextView

    private lateinit var tvCustom: TextView

    /**
     * 设置确定后的回调
     */
    fun setRangeListener(listener: (start: Date?, end: Date?) -> Unit) {
        rangeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * context.resources.displayMetrics.density).toInt()

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)

        val header = LinearLayout(context)
        header.orientation = LinearLayout.HORIZONTAL
        header.setPadding(padding, padding, padding, padding)
        tvMonthly = createText("按月选择")
        tvCustom = createText("按日选择")
        val tvConfirm = createText("确定")
        tvConfirm.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        header.addView(tvMonthly, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { rightMargin = padding })
        header.addView(tvCustom, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(tvConfirm)
        root.addView(header)

        val container = FrameLayout(context)
        container.addView(monthlyLayout)
        container.addView(customLayout)
        root.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)

        tvMonthly.setOnClickListener { switchMode(true) }
        tvCustom.setOnClickListener { switchMode(false) }
        tvConfirm.setOnClickListener {
            val provider: DateRangeProvider = if (monthly) monthlyLayout else customLayout
            rangeListener?.invoke(provider.selectedStartDate, provider.selectedEndDate)
            dismiss()
        }
        switchMode(monthly)

        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun createText(text: String): TextView {
        val textView = TextView(context)
        textView.text = text
        textView.textSize = 16f
        return textView
    }

    /**
     * 切换按月选择和自定义时间段
     */
    private fun switchMode(monthly: Boolean) {
        this.monthly = monthly
        monthlyLayout.visibility = if (monthly) View.VISIBLE else View.GONE
        customLayout.visibility = if (monthly) View.GONE else View.VISIBLE
        tvMonthly.isSelected = monthly
        tvCustom.isSelected = !monthly
        tvMonthly.setTextColor(ContextCompat.getColor(context, if (monthly) R.color.colorPrimary else R.color.text_dark))
        tvCustom.setTextColor(ContextCompat.getColor(context, if (monthly) R.color.text_dark else R.color.colorPrimary))
    }
}
