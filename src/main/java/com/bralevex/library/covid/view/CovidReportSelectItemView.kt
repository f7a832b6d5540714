package com.bralevex.library.covid.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.dorrenor.widget.dialog.BottomSelectDialog
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bralevex.library.RegionPicker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.bralevex.library.covid.R
import com.bralevex.library.covid.event.CovidReportEvent

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.covid_report_select_item.view.*

import org.greenrobot.eventbus.EventBus

/**
 * Shows one selectable row of a report form: a name, a required marker, the chosen text and an
 * optional arrow. selectType picks which picker a click opens, and every pick posts an empty
 * CovidReportEvent, so subscribers have to read result to get the new value.
 */
class CovidReportSelectItemView @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null,
                      defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * The three selectType codes. selectType stays 0 when the XML gives none, and 0 matches none
     * of them, so a click then does nothing.
     */
    val TYPE_HEALTH = 1
    val TYPE_ADDRESS = 2
    val TYPE_DATE = 3
    private var must = true
    private var showArrow = true
    private var editEnable = true
    private var dividerColor = Color.parseColor("#D7DDE7")
    /**
     * Holds the last region picked in the address picker, up to four parts. It starts empty until
     * setPCD runs, and it is exposed read-only through PCD.
     */
    private var pcd = ArrayList<String?>()
    var selectType = 0
        private set
    private var name: String? = null
    private var hint: String? = null
    private var dividerMarginLeftRight = 0f

    private var dividerShow = false
    private var mRegionPicker: RegionPicker? = null
    private var mDatePickerView:TimePickerView? = null

    init {
        // The layout must be inflated before any synthetic view below is touched, or those views
        // would be null.
        inflate(mContext, R.layout.covid_report_select_item, this)
        setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // These attributes are read before initData and the divider setup, so XML values
            // override the field defaults above. The array is recycled once reading is done.
            val array = mContext.obtainStyledAttributes(attrs, R.styleable.CovidReportItemView)
            selectType = array.getInt(R.styleable.CovidReportItemView_selectType, selectType)
            must = array.getBoolean(R.styleable.CovidReportItemView_must, must)
            name = array.getString(R.styleable.CovidReportItemView_name)
            hint = array.getString(R.styleable.CovidReportItemView_hint)
            showArrow = array.getBoolean(R.styleable.CovidReportItemView_showArrow, showArrow)
            editEnable = array.getBoolean(R.styleable.CovidReportItemView_editEnable, editEnable)
            dividerColor = array.getColor(R.styleable.CovidReportItemView_divider_color, dividerColor)
            dividerMarginLeftRight = array.getDimension(R.styleable.CovidReportItemView_divider_margin_left_right, dividerMarginLeftRight)
            dividerShow = array.getBoolean(R.styleable.CovidReportItemView_divider_show, dividerShow)
            array.recycle()
        }
        covidReportSelectItemText.setHintTextColor(Color.parseColor("#C4C4C6"))
        initData(must,name,hint,showArrow)
        if (dividerShow) {
            covidReportSelectItemDivider.visibility = View.VISIBLE
            covidReportSelectItemDivider.initData(dividerColor, dividerMarginLeftRight)
        } else
            covidReportSelectItemDivider.visibility = View.GONE
        initEvent()
    }

    private fun initEvent() {
        // With editing off, no click listener is set, so the row only shows whatever setData
        // wrote.
        if (!editEnable) {
            return
        }
        setOnClickListener {
            if (selectType == TYPE_HEALTH) {
                val dialog = BottomSelectDialog(mContext)
                // The dialog offers four fixed labels. The tapped label becomes the row text.
                dialog.setItems(listOf<String>("绿码", "黄码", "红码", "灰码"),object: BottomSelectDialog.ItemClickListener{
                    override fun itemClick(s:String, position:Int) {
                        covidReportSelectItemText.text = s
                        EventBus.getDefault().post(CovidReportEvent())
                    }
                })//固定选项
                dialog.show()
            } else if (selectType == TYPE_ADDRESS) {
                showSelectAddressPicker(object : RegionPicker.OnSelectedFinishListener {
                    override fun onSelectedFinish(value1: String, value2: String, value3: String, value4: String) {
                        setPCD(value1, value2, value3, value4)
                        // The parts are joined with no separator, so the shown text cannot be
                        // split back apart. Use PCD for the separate parts.
                        covidReportSelectItemText.text = value1 + value2 + value3 + value4
                        EventBus.getDefault().post(CovidReportEvent())
                    }

                })
            } else if (selectType == TYPE_DATE) {
                // The same formatter both parses the current text and formats the pick, so shown
                // dates always keep the yyyy/MM/dd pattern.
                val instance = SimpleDateFormat.getInstance()
                val formatter = instance as? SimpleDateFormat
                formatter?.applyPattern("yyyy/MM/dd")
                var date: Date
                try {
                    // Empty or malformed text throws ParseException, and the picker then starts at
                    // the current date.
                    date = formatter?.parse(covidReportSelectItemText.text.toString()) ?: Date()
                } catch (e: ParseException) {
                    date =Date()
                }
                showSelectDatePicker(mContext,date){ date ->
                    covidReportSelectItemText.text = formatter?.format(date)
                    EventBus.getDefault().post(CovidReportEvent())
                }
            }
        }
    }

    /**
     * @Description: 选择地址
     */
    internal fun showSelectAddressPicker(listener: RegionPicker.OnSelectedFinishListener) {
        // The picker is built only on the first call. Later calls reuse it together with the
        // listener passed that first time.
        if (mRegionPicker == null) {
            val builder = RegionPicker.Builder(mContext)
            builder.withTextColor(R.color.white)
            // Four wheels match the four values that onSelectedFinish hands back.
            builder.withWheelCount(4)
            builder.withTexts(mContext.getString(R.string.btn_cancel), mContext.getString(R.string.btn_confirm))
            mRegionPicker = builder.build()
            mRegionPicker?.setOnSelectedFinishListener(listener)
        }
        // Before any selection PCD is empty, so getOrNull gives null and each part falls back to
        // "" for the initial selection.
        val province = PCD.getOrNull(0) ?: ""
        val city = PCD.getOrNull(1) ?: ""
        val area = PCD.getOrNull(2) ?: ""
        val street = PCD.getOrNull(3) ?: ""
        mRegionPicker?.setInitialSelection(province, city, area, street)
        mRegionPicker?.show2()
    }

    /**
     * @Description: 选择日期
     */
    internal fun showSelectDatePicker(ctx : Context,preDate: Date, callback: (result: Date) -> Unit) {
        val preTime = preDate.time
        // Like the region picker, this one is built once. preDate and callback only take effect on
        // the first call, and later calls just show the existing picker.
        if (mDatePickerView == null) {
            //时间选择器
            val startDate = Calendar.getInstance()
            // Calendar.set(year, month, day) with a zero-based month, so the earliest selectable
            // day is the first of January 1970.
            startDate[1970, 0] = 1
            val builder = TimePickerBuilder(ctx, OnTimeSelectListener { date: Date?, _: View? ->
                callback.invoke(date?:Date())
            })
            // This setDate is overridden by the setDate with selectDate below. The later call
            // decides the initial wheel position.
            builder.setDate(Calendar.getInstance())
            builder.setCancelText(mContext.getString(R.string.btn_cancel))
            builder.setSubmitText(mContext.getString(R.string.btn_confirm))
            builder.setSubmitTextSize(22)
            val selectDate = Calendar.getInstance()
            selectDate.time = preDate
            builder.setDate(selectDate)
            builder.setItemsVisibleCount(15)
            // Dates can run from the 1970 start up to the moment the picker is built.
            builder.setRangeDate(startDate, Calendar.getInstance())
            builder.setSubmitColor(ContextCompat.getColor(ctx, R.color.colorPrimary))
            builder.setCancelColor(ContextCompat.getColor(ctx, R.color.gray2))
            builder.setTitleColor(ContextCompat.getColor(ctx, R.color.text_dark))
            builder.setTextColorOut(ContextCompat.getColor(ctx, R.color.gray2))
            builder.setBgColor(ContextCompat.getColor(ctx, R.color.white))
            builder.setTitleBgColor(ContextCompat.getColor(ctx, R.color.white))
            builder.setDividerColor(ContextCompat.getColor(ctx, R.color.gray2))
            builder.setTextColorCenter(ContextCompat.getColor(ctx, R.color.text_dark))
            builder.isCyclic(false)
            builder.setLabels("年","月","日","时","分","秒")
            builder.isCenterLabel(false)
            // Only the year, month and day wheels are shown. Hour, minute and second stay hidden.
            builder.setType(booleanArrayOf(true,true,true,false,false,false))
            builder.isDialog(false)
            builder.setOutSideCancelable(true)
            // 设置间距
            builder.setLineSpacingMutiplier(6)
            builder.isAlphaGradient(true)
            mDatePickerView = builder.build()
        }
        mDatePickerView?.show()
    }

    val PCD: List<String?>
        get() = pcd

    /**
     * Gives null whenever the row is not VISIBLE, whether it is GONE or INVISIBLE, so hidden rows
     * are left out of the report.
     */
    val result: String?
        get() {
            val visibility = getVisibility()
            if (visibility == View.VISIBLE) {
                return covidReportSelectItemText.text?.toString()
            }
            return null
        }

    /**
     * Can be called again after construction to relabel the row. It goes through setMust so the
     * must flag and its marker stay in step.
     */
    fun initData(must: Boolean,name: String?,hint: String?,showArrow: Boolean) {
        setMust(must)
        covidReportSelectItemName.text = name
        covidReportSelectItemText.hint = hint
        if (showArrow)
            covidReportSelectItemArrow.visibility = View.VISIBLE
        else
            covidReportSelectItemArrow.visibility = View.GONE
    }

    /**
     * True only for a row that is both required and currently visible. A required row hidden by
     * setStatusDetail therefore counts as false.
     */
    val isVisible: Boolean get() {
        if (must && getVisibility() == View.VISIBLE) {
            return true
        }
        return false
    }

    /**
     * Writes the text directly without posting a CovidReportEvent, unlike a pick made through the
     * UI.
     */
    fun setData(data: String?) {
        covidReportSelectItemText.text = data
    }

    fun setMust(mustValue: Boolean) {
        must = mustValue
        if (mustValue)
            // INVISIBLE rather than GONE keeps the marker's space, so the name column keeps its
            // alignment whether or not the row is required.
            covidReportSelectItemMust.visibility = View.VISIBLE
        else
            covidReportSelectItemMust.visibility = View.INVISIBLE
    }

    fun setPCD(province: String?, city: String?, area: String?, street: String?) {
        // Clears the list first, so it always holds exactly four entries after this call, some of
        // which may be null.
        pcd.clear()
        pcd.add(province)
        pcd.add(city)
        pcd.add(area)
        pcd.add(street)
    }

    /**
     * Status 1 makes the row required and visible. Status 0 keeps it visible but optional. Null or
     * any other value makes it optional and hides it.
     */
    fun setStatus(status: Int?) {
        if (status == 1) {
            must = true
            covidReportSelectItemMust.visibility = View.VISIBLE
        } else {
            must = false
            covidReportSelectItemMust.visibility = View.INVISIBLE
        }
        setStatusDetail(status)
    }

     fun setStatusDetail(status: Int?) {
        // Here only 1 and 0 show the row. Null or any other code sets GONE, so result returns null
        // for that row.
        val visibility = if (status == 1 || status == 0) View.VISIBLE else View.GONE
        setVisibility(visibility)
    }

     fun setStatusDetail(boolean: Boolean) {
        // The flag means hide: true gives GONE and false gives VISIBLE, the opposite of what the
        // Int overload does with 1.
        val visibility = if (boolean) View.GONE else View.VISIBLE
        setVisibility(visibility)
    }
}
