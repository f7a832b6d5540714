/*
 * Lets the user pick a start day and an end day for a range, exposed through the DateRangeProvider
 * properties selectedStartDate and selectedEndDate. The tv_start_time and tv_end_time tabs decide
 * which end a picked date fills, because onDateSelected writes only to the end whose tab is marked
 * selected. Construction inflates the layout, wires the tabs, seeds both dates, and then builds a
 * year-month-day wheel picker inside view_root. That picker is limited to the range from three
 * months back up to now, and the start tab is left selected afterwards.
 */
package com.dorrenor.module.personmodule.view.layout

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.torsavio.module.basecommon.extens.getMaxTimeInDay
import com.torsavio.module.basecommon.extens.getMinDateMonth
import com.torsavio.module.basecommon.extens.getMinTimeInDay
import com.dorrenor.module.personmodule.R
import com.bigkoo.pickerview.listener.OnDateSelectListener
import com.bralevex.library.ViewGroupUtil
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.bralevex.library.click
import com.bralevex.library.util.base.TimeUtils.date2String
import com.bralevex.library.util.base.TimeUtils.getValueByCalendarField
import kotlinx.android.synthetic.main.layout_time_pick_custom.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Date

// 用户选择时间
class TimePickCustomLayout @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override var selectedStartDate: Date? = null,
    override var selectedEndDate: Date? = null
) : LinearLayout(mContext, attrs, defStyleAttr), DateRangeProvider {
    init {
        // Inflation must come first, because the synthetic accessors tv_start_time, tv_end_time
        // and view_root look up children of this layout, and setupTabListeners uses them right
        // away.
        LayoutInflater.from(context).inflate(R.layout.layout_time_pick_custom, this)
        setupTabListeners()
    }

    /**
     * Seeds both ends by toggling the tab state, since onDateSelected follows the selected tab:
     * the end tab takes now, then the start tab takes now.getMinDateMonth(). The start tab stays
     * selected, so the first wheel change edits the start date.
     */
    private fun selectDefaultDates() {
        val now = Date()

        val minDate = Calendar.getInstance()
        val selectDate = Calendar.getInstance()
        // Left at the current instant, so no later day can be chosen.
        val maxDate = Calendar.getInstance()
        // set(year, month, day) keeps the current time of day, so selectDate matches now.
        selectDate.set(getValueByCalendarField(now, YEAR), getValueByCalendarField(now, MONTH), getValueByCalendarField(now, DAY_OF_MONTH))
        // Subtracting three from the month relies on lenient Calendar normalisation: in February
        // (index 1) the month becomes -2 and rolls back to November of the previous year. On the
        // 31st of May the day overflows February and lands in early March.
        minDate.set(getValueByCalendarField(now, YEAR), getValueByCalendarField(now, MONTH) - 3, getValueByCalendarField(now, DAY_OF_MONTH))
        //跳转默认的结束时间
        tv_end_time.isSelected = true
        onDateSelected(now)
        tv_end_time.isSelected = false
        tv_start_time.isSelected = true
        onDateSelected(now.getMinDateMonth())
        initPicker(selectDate, minDate, maxDate)
    }

    /**
     * The two listeners keep the tabs mutually exclusive; a tap only moves the selection and
     * changes neither date. The method ends by seeding defaults, so it must run after inflation.
     */
    private fun setupTabListeners() {
        tv_start_time?.click {
            tv_start_time?.isSelected = true
            tv_end_time?.isSelected = false
        }

        tv_end_time?.click {
            tv_start_time?.isSelected = false
            tv_end_time?.isSelected = true
        }

        // Set initial selected state based on default values
        selectDefaultDates()
    }

    private fun initPicker(selectDate: Calendar, minDate: Calendar, maxDate: Calendar) {
        // 时间选择器
        var pvTime = TimePickerBuilder(context, null)
        // Wheel changes reach onDateSelected through this listener; the builder was given a null
        // listener.
        pvTime.setOnDateSelectListener(object : OnDateSelectListener {
            override fun onDateSelect(date: Date) {
                onDateSelected(date)
            }
        })
        pvTime.setDate(selectDate)
        pvTime.setRangeDate(minDate, maxDate)
        // Attaches the picker's views under this layout's view_root.
        pvTime.setDecorView(view_root)
        pvTime.setType(booleanArrayOf(true, true, true, true, true, true)) //是否显示 "年", "月", "日", "时", "分", "秒"
        pvTime.setContentTextSize(22)// 字号
        pvTime.setLabelTextSize(15)// 标签字号
        pvTime.setTextColor(ContextCompat.getColor(context, R.color.text_dark)) // 字体颜色
        pvTime.setDividerColor(ContextCompat.getColor(context, R.color.gray5))// 分割线颜色
        pvTime.setWheelBackgroundColor(ContextCompat.getColor(context, R.color.white))// 滚轮背景色
        pvTime.setHeaderBackgroundColor(ContextCompat.getColor(context, R.color.white))
        pvTime.setDisabledTextColor(ContextCompat.getColor(context, R.color.color_disable))
        pvTime.setOutsideBackgroundColor(ContextCompat.getColor(context, R.color.white))
        pvTime.setCyclic(false)
        pvTime.setLabels("年", "月", "日", "时", "分", "秒")// 年月日时分秒的单位
        pvTime.setShowDivider(false) // 分割线
        // This later call leaves only the year, month and day wheels, replacing the six-wheel
        // array set above.
        pvTime.setType(booleanArrayOf(true, true, true, false, false, false)) //是否显示 "年", "月", "日", "时", "分", "秒"
        pvTime.setAutoSpacing(false) // 是否自适应间距
        pvTime.setDrawDividerWithTextView(true) // 是否用 TextView 绘制分割线
        pvTime.setDividerCount(7) //分割线的数量
        pvTime.setOutsideCancelable(false)

        var timePicker: TimePickerView? = pvTime.build()
        // The content container and each LinearLayout child are stretched to MATCH_PARENT so the
        // wheels fill the panel.
        var frameLayout = timePicker?.getContentContainer() as FrameLayout
        var frameLayoutParams = frameLayout.layoutParams as FrameLayout.LayoutParams
        frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        frameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        frameLayout.setLayoutParams(frameLayoutParams)
        frameLayout.setBackground(ColorDrawable(ContextCompat.getColor(context, R.color.white)))
        for (view in ViewGroupUtil.getChildren(frameLayout)) {
            if (view is LinearLayout) {
                var params = view.getLayoutParams()
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        var rvTopBar = frameLayout.findViewById<RelativeLayout>(R.id.rv_topbar)
        // Hiding rv_topbar leaves only the wheels visible.
        rvTopBar.setVisibility(View.GONE)
        timePicker?.setCancelable(false)
    }

    /**
     * Writes only to the end whose tab is selected; if neither tab is selected, the date is
     * dropped. The stored value is adjusted by getMinTimeInDay or getMaxTimeInDay, while the label
     * shows the picked day as yyyy年MM月dd日.
     */
    private fun onDateSelected(date: Date) {
        if (tv_start_time.isSelected) {
            selectedStartDate = date.getMinTimeInDay()
            tv_start_time.text = date2String(date, SimpleDateFormat("yyyy年MM月dd日"))
        } else if (tv_end_time.isSelected) {
            selectedEndDate = date.getMaxTimeInDay()
            tv_end_time.text = date2String(date, SimpleDateFormat("yyyy年MM月dd日"))
        }
    }
}
