/*
 * A labelled text-entry form row with a required marker, a hint and an optional divider, all set
 * from XML attributes. Its text is read through result. Every text change, including one made by
 * setData, posts a CovidReportEvent with no arguments on the default EventBus. setStatus and
 * setStatusDetail set whether the row is required and whether it is shown, which decides what
 * isVisible and result report.
 */
package com.bralevex.library.covid.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import com.dorrenor.widget.text.TextChangeListener
import com.bralevex.library.covid.R
import com.bralevex.library.covid.event.CovidReportEvent

import kotlinx.android.synthetic.main.covid_report_edit_item.view.*

import org.greenrobot.eventbus.EventBus

class CovidReportEditItemView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {

    private var must = true
    private var name: String? = null
    private var hint: String? = null
    private var editEnable = true
    private var dividerColor = Color.parseColor("#D7DDE7")
    private var dividerMarginLeftRight = 0f
    private var dividerShow = false

    init {
        // Missing attributes keep the defaults above, and name and hint stay null.
        if (attrs != null) {
            val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CovidReportItemView)
            must = typedArray.getBoolean(R.styleable.CovidReportItemView_must, must)
            name = typedArray.getString(R.styleable.CovidReportItemView_name)
            hint = typedArray.getString(R.styleable.CovidReportItemView_hint)
            editEnable = typedArray.getBoolean(R.styleable.CovidReportItemView_editEnable, editEnable)
            dividerColor = typedArray.getColor(R.styleable.CovidReportItemView_divider_color, dividerColor)
            dividerMarginLeftRight = typedArray.getDimension(R.styleable.CovidReportItemView_divider_margin_left_right, dividerMarginLeftRight)
            dividerShow = typedArray.getBoolean(R.styleable.CovidReportItemView_divider_show, dividerShow)
            typedArray.recycle()
        }
        // Inflation must come before every access to the child views below.
        FrameLayout.inflate(mContext, R.layout.covid_report_edit_item, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        covidReportEditItemEdit.setHintTextColor(Color.parseColor("#C4C4C6"))
        initData(must, name, hint, editEnable)
        if (dividerShow) {
            covidReportEditItemDivider.visibility = View.VISIBLE
            covidReportEditItemDivider.initData(dividerColor, dividerMarginLeftRight)
        } else {
            covidReportEditItemDivider.visibility = View.GONE
        }
    }

    /**
     * True only for a required row that is VISIBLE.
     */
    val isVisible: Boolean get() = must && this.visibility == View.VISIBLE

    /**
     * Null when the row is INVISIBLE or GONE. A shown but empty field gives an empty string rather
     * than null.
     */
    val result: String? get() {
        if (this.visibility != View.VISIBLE) {
            return null
        }
        return covidReportEditItemEdit.text.toString()
    }

    val edit: EditText get() {
        return covidReportEditItemEdit
    }

    fun setMust(mustValue: Boolean) {
        must = mustValue
        if (must) {
            covidReportEditItemMust.visibility = View.VISIBLE
        } else {
            covidReportEditItemMust.visibility = View.INVISIBLE
        }
    }

    /**
     * Status 1 gives a required, shown row and 0 an optional, shown row. Anything else, null
     * included, gives an optional row hidden with GONE.
     */
    fun setStatus(status: Int?) {
        when (status) {
            1 -> {
                must = true
                covidReportEditItemMust.visibility = View.VISIBLE
            }
            else -> {
                must = false
                covidReportEditItemMust.visibility = View.INVISIBLE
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

    fun setStatusDetail(hide: Boolean) {
        this.visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * setText fires the text listener, so loading data also posts an event.
     */
    fun setData(data: String?) {
        covidReportEditItemEdit.setText(data)
    }

    /**
     * editEnable only toggles whether the field is enabled; the label and hint are set either way.
     * Each call attaches one more text listener.
     */
    fun initData(must: Boolean, name: String?, hint: String?, editEnable: Boolean) {
        setMust(must)
        covidReportEditItemName.text = name
        covidReportEditItemEdit.hint = hint
        covidReportEditItemEdit.isEnabled = editEnable
        // The posted event carries no field value; the new text is read through result.
        covidReportEditItemEdit.addTextChangedListener(object : TextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                EventBus.getDefault().post(CovidReportEvent())
            }
        })
    }

}
