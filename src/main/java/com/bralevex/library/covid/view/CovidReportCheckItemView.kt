/*
 * A yes/no form row. XML attributes set its label, description, required marker, edit mode and an
 * optional divider, and two tappable options hold the answer as 1, 0 or null. A tap toggles the
 * answer, redraws both options through setData and posts a CovidReportEvent on the default
 * EventBus: true when an answer is set, false when it is cleared. setStatus sets whether the row
 * is required and whether it is shown, and that decides what isVisible and getResult report.
 */
package com.bralevex.library.covid.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bralevex.library.covid.R
import com.bralevex.library.covid.event.CovidReportEvent

import kotlinx.android.synthetic.main.covid_report_check_item.view.*

import org.greenrobot.eventbus.EventBus

class CovidReportCheckItemView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Whether the row is required. It drives the marker's visibility through setMust and is one
     * half of the isVisible test.
     */
    private var must = true
    private var name: String? = null
    private var desc: String? = null
    private var editEnable = true
    /**
     * Current answer: 1, 0, or null when nothing is chosen. Both taps and setData write it.
     */
    private var result: Int? = null
    private var dividerColor = Color.parseColor("#D7DDE7")
    private var dividerMarginLeftRight = 0f
    private var dividerShow = false

    init {
        if (attrs != null) {
            // Attributes are read before inflation so that initData below sees the XML values.
            // Missing attributes keep the defaults above, and name and desc stay null.
            val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CovidReportItemView)
            must = typedArray.getBoolean(R.styleable.CovidReportItemView_must, must)
            name = typedArray.getString(R.styleable.CovidReportItemView_name)
            desc = typedArray.getString(R.styleable.CovidReportItemView_desc)
            editEnable = typedArray.getBoolean(R.styleable.CovidReportItemView_editEnable, editEnable)
            dividerColor = typedArray.getColor(R.styleable.CovidReportItemView_divider_color, dividerColor)
            dividerMarginLeftRight = typedArray.getDimension(R.styleable.CovidReportItemView_divider_margin_left_right, dividerMarginLeftRight)
            dividerShow = typedArray.getBoolean(R.styleable.CovidReportItemView_divider_show, dividerShow)
            typedArray.recycle()
        }
        // Inflation must come before initData and the divider setup, because both touch the
        // inflated child views.
        FrameLayout.inflate(mContext, R.layout.covid_report_check_item, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initData()
        if (dividerShow) {
            covidReportCheckItemDivider.visibility = View.VISIBLE
            covidReportCheckItemDivider.initData(dividerColor, dividerMarginLeftRight)
        } else {
            covidReportCheckItemDivider.visibility = View.GONE
        }
    }

    /**
     * True only for a required row that is VISIBLE. An optional row, or one that is INVISIBLE or
     * GONE, gives false.
     */
    val isVisible: Boolean get() = must && this.visibility == View.VISIBLE

    /**
     * Returns null when the row is not VISIBLE, -1 when it is shown but unanswered, and otherwise
     * the stored 1 or 0. For example, a visible row with result null gives -1.
     */
    fun getResult(): Int? {
        if (this.visibility != View.VISIBLE) {
            return null
        }
        return result ?: -1
    }

    fun setMust(mustValue: Boolean) {
        must = mustValue
        if (must) {
            covidReportCheckItemMust.visibility = View.VISIBLE
        } else {
            covidReportCheckItemMust.visibility = View.INVISIBLE
        }
    }

    /**
     * Status 1 gives a required, shown row and 0 an optional, shown row. Any other value, null
     * included, gives an optional row that setStatusDetail hides with GONE.
     */
    fun setStatus(status: Int?) {
        when (status) {
            1 -> {
                must = true
                covidReportCheckItemMust.visibility = View.VISIBLE
            }
            else -> {
                must = false
                covidReportCheckItemMust.visibility = View.INVISIBLE
            }
        }
        setStatusDetail(status)
    }

    fun setStatusDetail(status: Int?) {
        when (status) {
            1, 0 -> this.visibility = View.VISIBLE
            else -> this.visibility = View.GONE
        }
    }

    /**
     * Boolean overload: true hides the row with GONE and false shows it.
     */
    fun setStatusDetail(hide: Boolean) {
        this.visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * Stores data as the answer before redrawing. For values other than 1 and 0 both options are
     * cleared, but the detail text keeps whatever it last showed.
     */
    fun setData(data: Int?) {
        result = data
        when (data) {
            1 -> {
                covidReportCheckItemDetail.text = "有异常"
                covidReportCheckItemDetail.setTextColor(Color.parseColor("#FF3B30"))
                checkYes()
                unCheckNo()
            }
            0 -> {
                covidReportCheckItemDetail.text = "没有异常"
                covidReportCheckItemDetail.setTextColor(Color.parseColor("#222222"))
                unCheckYes()
                checkNo()
            }
            else -> {
                unCheckYes()
                unCheckNo()
            }
        }
    }

    /**
     * When editEnable is false, the two options are hidden and the read-only detail text is shown
     * instead. The click listeners are still attached to the hidden options.
     */
    fun initData() {
        setMust(must)
        covidReportCheckItemName.text = name
        covidReportCheckItemDesc.text = desc
        if (editEnable) {
            covidReportCheckItemYes.visibility = View.VISIBLE
            covidReportCheckItemNo.visibility = View.VISIBLE
            covidReportCheckItemDetail.visibility = View.GONE
        } else {
            covidReportCheckItemYes.visibility = View.GONE
            covidReportCheckItemNo.visibility = View.GONE
            covidReportCheckItemDetail.visibility = View.VISIBLE
        }
        // Tapping the option already chosen clears the answer and posts false; from any other
        // state the tap selects this option and posts true. For example, with result 0, tapping
        // Yes sets result to 1, posts true and draws Yes checked and No unchecked.
        covidReportCheckItemYes.setOnClickListener {
            if (result == null || result != 1) {
                result = 1
                EventBus.getDefault().post(CovidReportEvent(true))
            } else {
                result = null
                EventBus.getDefault().post(CovidReportEvent(false))
            }
            // Redraws both options from the new answer, and setData writes the same value back
            // into result.
            setData(result)
        }
        covidReportCheckItemNo.setOnClickListener {
            if (result == null || result != 0) {
                result = 0
                EventBus.getDefault().post(CovidReportEvent(true))
            } else {
                result = null
                EventBus.getDefault().post(CovidReportEvent(false))
            }
            setData(result)
        }
    }

    private fun checkYes() {
        covidReportCheckItemYesName.setTextColor(Color.parseColor("#07AFFF"))
        covidReportCheckItemYesName.setBackgroundResource(R.drawable.shape_blue_stroke_radius_2)
        covidReportCheckItemYesImg.visibility = View.VISIBLE
    }

    private fun unCheckYes() {
        covidReportCheckItemYesName.setTextColor(Color.parseColor("#222222"))
        covidReportCheckItemYesName.setBackgroundResource(R.drawable.shape_eee_stroke_radius_2)
        covidReportCheckItemYesImg.visibility = View.GONE
    }

    private fun checkNo() {
        covidReportCheckItemNoName.setTextColor(Color.parseColor("#07AFFF"))
        covidReportCheckItemNoName.setBackgroundResource(R.drawable.shape_blue_stroke_radius_2)
        covidReportCheckItemNoImg.visibility = View.VISIBLE
    }

    private fun unCheckNo() {
        covidReportCheckItemNoName.setTextColor(Color.parseColor("#222222"))
        covidReportCheckItemNoName.setBackgroundResource(R.drawable.shape_eee_stroke_radius_2)
        covidReportCheckItemNoImg.visibility = View.GONE
    }

}
