/*
 * A custom LinearLayout that inflates a fixed layout and fills it from an ActivityItemBean: a
 * fence map with its labels, a ladder rule table built in code, adapter-backed lists of duration
 * and requirement entries, and text rows for fence, order provider and city. Callers must call
 * initView(type) before initData(data). initView sets the styling, assigns the lateinit
 * drawableLeft, attaches the adapters and finds the fence text view, and initData reads all of
 * these. initData picks a table builder by activityType, and each builder clears the TableLayout
 * and then adds a bold header row, one row per ladder entry and dividers between the rows.
 * registerListener is separate and only wires the map-opening click.
 */
package com.bralevex.library.activity.view.item

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.DensityUtil
import com.bralevex.library.activity.R
import com.bralevex.library.activity.map.MapFenceViewModel
import com.bralevex.library.activity.ui.map.FenceMapActivity
import com.bralevex.library.activity.ui.map.FenceMapHelper
import com.bralevex.library.activity.view.RoundedFrameLayout
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.activity.view.item.bean.ActivityItemLadderBean
import java.text.DecimalFormat

/**
 * The constructor keeps the context as mContext, which later serves as the parent for every view
 * built in code and for starting activities.
 */
class ActivityDetailCommonView @JvmOverloads constructor(
    private val mContext: Context,
    private val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    //当前活动类型
    private var currentType: Int = TYPE_NORMAL

    //drawableLeft样式
    private lateinit var drawableLeft: Drawable

    //当前围栏
    private var fenceNameListView: AppCompatTextView? = null

    /**
     * These pixel sizes are worked out once when the view is constructed, from the constructor's
     * context through DensityUtil, and are then reused for row padding and the divider height.
     */
    private val dp0_5 = DensityUtil.dp2px(mContext, 0.5f)
    private val dp8 = DensityUtil.dp2px(mContext, 8f)
    private val dp9 = DensityUtil.dp2px(mContext, 9f)
    private val dp10 = DensityUtil.dp2px(mContext, 10f)
    private val dp20 = DensityUtil.dp2px(mContext, 20f)
    private val color666 = Color.parseColor("#666666")
    private val color222 = Color.parseColor("#222222")

    //要求
    private val requireAdapter by lazy {
        // The lazy delegate reads currentType on first access, and initView sets currentType
        // before it touches the adapters. If initView is called again with a different type, the
        // adapter keeps the type it was first built with.
        ActivityRuleAdapter(currentType)
    }

    //日期
    private val dateAdapter by lazy {
        ActivityRuleAdapter(currentType)
    }

    /**
     * Holds whatever FenceMapHelper.init returns when the bean has an area. It stays null
     * otherwise.
     */
    private var mViewModel: MapFenceViewModel? = null

    /**
     * Adds a divider after every row except the last. For a ladder of 3 entries, dividers go after
     * indexes 0 and 1, so none follows the final row.
     */
    private fun addRuleTableRowLine(position: Int, size: Int) {
        if (position != size - 1)
            findViewById<TableLayout>(R.id.ruleTable).addView(getRuleTableRowLine())
    }

    /**
     * Builds one header row with a bold centered cell per label, so the number of labels sets the
     * number of table columns.
     */
    private fun addRuleTableRowTitle(list: List<String>) {
        val tableRow = getRuleTableRowTitle()
        list.forEach {
            //补充TextView
            tableRow.addView(getRuleTableRowTitleText(it))
        }
        findViewById<TableLayout>(R.id.ruleTable).addView(tableRow)
    }

    /**
     * Hides the rule section only when both checkHashOnlineTime() and hasCancelRateRule() return
     * false. If either one is true, the section is shown.
     */
    private fun checkRuleTableVisible(data: ActivityItemBean) {

        findViewById<LinearLayout>(R.id.activity_rule_root)
            .visibility = if (!data.checkHashOnlineTime() && !data.hasCancelRateRule()) {
            GONE
        } else {
            VISIBLE
        }
    }

    //获取表格内容行
    private fun getRuleTableRow(): TableRow {
        val tableRow = TableRow(mContext)
        tableRow.setPadding(0, dp10, 0, dp8)
        return tableRow
    }

    //获取TableLayout行间分隔线
    private fun getRuleTableRowLine(): View {
        val divider = View(mContext)
        divider.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dp0_5
        )
        divider.setBackgroundColor(Color.parseColor("#D3D7DB"))
        return divider
    }

    //获取内容行的text
    private fun getRuleTableRowText(text: String): TextView {
        val textView = TextView(mContext)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.parseColor("#23292F"))
        textView.textSize = 12f
        textView.text = text
        return textView
    }

    //获取TableLayout头部行
    private fun getRuleTableRowTitle(): TableRow {
        val tableRow = TableRow(mContext)
        tableRow.setPadding(0, dp9, 0, dp9)
        tableRow.setBackgroundResource(R.drawable.activity_rule_title_bg)
        return tableRow
    }

    //TableLayout头部行文字
    private fun getRuleTableRowTitleText(text: String): TextView {
        val textView = TextView(mContext)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.parseColor("#23292F"))
        textView.textSize = 12f
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.text = text
        return textView
    }


    /**
     * activityType 1 builds the progress table only when the section ended up visible. Type 7
     * builds its table whatever visibility was just set. Type 8 forces the section visible. Any
     * other type leaves the section's visibility and contents unchanged.
     */
    private fun initRuleTable(data: ActivityItemBean) {
        when (data.activityType) {
            //进度
            1 -> {
                checkRuleTableVisible(data)
                if (findViewById<LinearLayout>(R.id.activity_rule_root).visibility == VISIBLE) {
                    initRuleTableProgress(data)
                }
            }
            //流水奖励
            7 -> {
                checkRuleTableVisible(data)
                initRuleTableTime(data)
            }
            //累计签到
            8 -> {
                findViewById<LinearLayout>(R.id.activity_rule_root)
                    .visibility = VISIBLE
                initRuleTableSign(data)
            }
        }
    }

    //成长奖励活动
    private fun initRuleTableProgress(data: ActivityItemBean) {
        // Clearing first means repeated initData calls replace the rows instead of adding more.
        // The cancel-rate check picks 4 columns over 3, and each data row below must add the same
        // number of cells as the header.
        findViewById<TableLayout>(R.id.ruleTable).removeAllViews()
        //有取消率创建4列
        if (data.hasCancelRateRule()) {
            addRuleTableRowTitle(
                listOf(
                    "订单数\n（单）",
                    "在线时长\n（分钟）",
                    "取消率",
                    "奖励金额\n（元）"
                )
            )
        } else {
            addRuleTableRowTitle(listOf("订单数\n（单）", "在线时长\n（分钟）", "奖励金额\n（元）"))
        }
        // A null ladderList produces a header-only table. A null completeOrder is shown as 0, so
        // the cell reads "大于等于0".
        data.ladderList?.forEachIndexed { index, bean ->
            //处理行的布局与内容
            val tableRow = getRuleTableRow()
            //补充订单数
            tableRow.addView(getRuleTableRowText("大于等于${bean.completeOrder ?: 0}"))
            //补充在线时长
            tableRow.addView(getRuleTableRowText("大于等于${bean.onlineTime_2}"))
            // "0.##" drops trailing zeros and keeps at most two decimals. For example, 5.0 becomes
            // "小于5%" and 12.5 becomes "小于12.5%".
            if (data.hasCancelRateRule()) {
                //取消率
                tableRow.addView(
                    getRuleTableRowText(
                        "小于${DecimalFormat("0.##").format(
                            bean.cancelRate
                        )}%"
                    )
                )
            }
            //金额
            tableRow.addView(getRuleTableRowText(bean.rewardAmount_2))

            findViewById<TableLayout>(R.id.ruleTable).addView(tableRow)
            // The size is read again inside the loop, which works because the forEachIndexed above
            // only runs when ladderList is non-null.
            addRuleTableRowLine(index, data.ladderList!!.size)
        }
    }

    //签到活动
    private fun initRuleTableSign(data: ActivityItemBean) {
        // The sign-in table always has two columns: the ladder level (null shown as 0) and the
        // reward amount, with no comparison prefix.
        findViewById<TableLayout>(R.id.ruleTable).removeAllViews()
        addRuleTableRowTitle(listOf("累计签到天数\n（天）", "奖励金额\n（元）"))
        data.ladderList?.forEachIndexed { index, bean ->
            val tableRow = getRuleTableRow()
            //补充累计签到天数
            tableRow.addView(getRuleTableRowText("${bean.ladderLevel ?: 0}"))
            //补充奖励金额
            tableRow.addView(getRuleTableRowText(bean.rewardAmount_2))

            findViewById<TableLayout>(R.id.ruleTable).addView(tableRow)
            addRuleTableRowLine(index, data.ladderList!!.size)
        }
    }

    //流水奖励
    private fun initRuleTableTime(data: ActivityItemBean) {
        // This has the same order and online-time cells as the progress table without cancel rate,
        // but the third header is a guaranteed-turnover label instead of a reward label.
        findViewById<TableLayout>(R.id.ruleTable).removeAllViews()
        //创建3列
        addRuleTableRowTitle(listOf("订单数\n（单）", "在线时长\n（分钟）", "保底流水\n（元）"))
        data.ladderList?.forEachIndexed { index, bean ->
            val tableRow = getRuleTableRow()
            //补充订单数
            tableRow.addView(getRuleTableRowText("大于等于${bean.completeOrder ?: 0}"))
            //补充在线时长
            tableRow.addView(getRuleTableRowText("大于等于${bean.onlineTime_2}"))
            //金额
            tableRow.addView(getRuleTableRowText(bean.rewardAmount_2))

            findViewById<TableLayout>(R.id.ruleTable).addView(tableRow)
            addRuleTableRowLine(index, data.ladderList!!.size)
        }
    }

    //初始化入口
    fun initData(data: ActivityItemBean?) {
        // A null bean leaves every view as it was.
        data ?: return
        //设置围栏地图信息
        if (!data.area.isNullOrEmpty()) {
            findViewById<TextView>(R.id.fenceTitle).visibility = VISIBLE
            findViewById<View>(R.id.fenceNameList).visibility = VISIBLE
            findViewById<FrameLayout>(R.id.mapViewRoot).visibility = VISIBLE
            // The cast requires mContext to be an AppCompatActivity; any other Context throws
            // ClassCastException here.
            val helper = FenceMapHelper()
            mViewModel = helper.init(
                mContext as AppCompatActivity,
                findViewById<RoundedFrameLayout>(R.id.mapView),
                data
            )
        }
        //初始化表格
        initRuleTable(data)
        //刷新时间信息
        dateAdapter.setNewData(data.durationList)
        //围栏信息
        fenceNameListView?.let {
            it.text = data.fenceNameList
            it.setCompoundDrawables(drawableLeft, null, null, null)
        }
        //订单来源
        if (data.orderProviderName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.orderProviderTitle).visibility = View.GONE
            findViewById<View>(R.id.order_provider_list).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.orderProviderTitle).visibility = VISIBLE
            findViewById<View>(R.id.order_provider_list).visibility = VISIBLE
            findViewById<AppCompatTextView>(R.id.order_provider_list)
                .also {
                    it.text = data.orderProviderName
                    it.setCompoundDrawables(drawableLeft, null, null, null)
                }
        }
        //城市
        findViewById<AppCompatTextView>(R.id.city_list)
            .also {
                it.text = data.cityNameList
                it.setCompoundDrawables(drawableLeft, null, null, null)
            }
        //要求
        val require = data.require
        // A null or empty require list hides the whole section and leaves the adapter's previous
        // data untouched.
        if (!require.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.activity_require_root).visibility =
                VISIBLE
            requireAdapter.setNewData(require)
        } else
            findViewById<LinearLayout>(R.id.activity_require_root).visibility =
                GONE
    }

    /**
     * These constants are the values accepted by initView. Any value other than TYPE_RANK is
     * styled the same as TYPE_NORMAL.
     */
    companion object {
        //正常活动
        const val TYPE_NORMAL = 0

        //榜单
        const val TYPE_RANK = 1
    }

    //初始化一下布局
    fun initView(type: Int) {
        // currentType must be set before the first access to the lazy adapters further down, so
        // that they are built with this type.
        currentType = type
        drawableLeft = when (type) {
            // The rank style uses smaller grey titles and a brown bullet drawable, and it leaves
            // the two root layouts' padding as the layout defines it.
            TYPE_RANK -> {
                findViewById<LinearLayout>(R.id.activity_other_root)
                    .setBackgroundResource(R.mipmap.activity_rank_card_line)
                findViewById<LinearLayout>(R.id.activity_require_root)
                    .setBackgroundResource(R.mipmap.activity_rank_card_line)
                findViewById<TextView>(R.id.dateTitle).also {
                    it.textSize = 14f
                    findViewById<TextView>(R.id.dateTitle).setTextColor(color666)
                }
                findViewById<TextView>(R.id.fenceTitle).also {
                    it.textSize = 14f
                    findViewById<TextView>(R.id.fenceTitle).setTextColor(color666)
                }
                findViewById<TextView>(R.id.orderProviderTitle).also {
                    it.textSize = 14f
                    findViewById<TextView>(R.id.orderProviderTitle).setTextColor(color666)
                }
                findViewById<TextView>(R.id.cityTitle).also {
                    it.textSize = 14f
                    findViewById<TextView>(R.id.cityTitle).setTextColor(color666)
                }
                findViewById<TextView>(R.id.requireTitle).also {
                    it.textSize = 14f
                    findViewById<TextView>(R.id.requireTitle).setTextColor(color666)
                }
                resources.getDrawable(R.drawable.shape_rule_brown)
            }
            else -> {
                // The normal style sets a card background and 20dp padding on all sides of both
                // roots, plus larger dark titles and a blue bullet drawable.
                findViewById<LinearLayout>(R.id.activity_other_root)
                    .setBackgroundResource(R.mipmap.activity_item_view_bg)
                findViewById<LinearLayout>(R.id.activity_other_root).also {
                    it.setPadding(dp20, dp20, dp20, dp20)
                }
                findViewById<LinearLayout>(R.id.activity_require_root)
                    .setBackgroundResource(R.mipmap.activity_item_view_bg)
                findViewById<LinearLayout>(R.id.activity_require_root).also {
                    it.setPadding(dp20, dp20, dp20, dp20)
                }
                findViewById<TextView>(R.id.dateTitle).also {
                    it.textSize = 16f
                    findViewById<TextView>(R.id.dateTitle).setTextColor(color222)
                }
                findViewById<TextView>(R.id.fenceTitle).also {
                    it.textSize = 16f
                    findViewById<TextView>(R.id.fenceTitle).setTextColor(color222)
                }
                findViewById<TextView>(R.id.orderProviderTitle).also {
                    it.textSize = 16f
                    findViewById<TextView>(R.id.orderProviderTitle).setTextColor(color222)
                }
                findViewById<TextView>(R.id.cityTitle).also {
                    it.textSize = 16f
                    findViewById<TextView>(R.id.cityTitle).setTextColor(color222)
                }
                findViewById<TextView>(R.id.requireTitle).also {
                    it.textSize = 16f
                    findViewById<TextView>(R.id.requireTitle).setTextColor(color222)
                }
                resources.getDrawable(R.drawable.shape_rule_blue)
            }
        }
        // setCompoundDrawables draws using the drawable's current bounds, so without this call the
        // bullet drawn in initData would have zero size.
        drawableLeft.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)

        //活动要求
        findViewById<RecyclerView>(R.id.require_list).also {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = requireAdapter
        }
        //时间
        findViewById<RecyclerView>(R.id.date_list).also {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = dateAdapter
        }
        //围栏
        fenceNameListView = findViewById<View>(R.id.fenceNameList) as AppCompatTextView
        // This limits the fence names to two lines, with an ellipsis at the end when the text
        // overflows.
        fenceNameListView?.maxLines = 2
        fenceNameListView?.ellipsize = TextUtils.TruncateAt.END
    }

    //销毁地图
    fun onDestroy() {
        // This only drops the reference to the map view model. It does not call anything on it.
        mViewModel = null
    }

    /**
     * The layout is inflated at construction, before initView or initData can run, so every
     * findViewById in the methods above resolves against it.
     */
    init {
        inflate(mContext, R.layout.activity_detail_common_view, this)
    }

    //打开地图
    fun registerListener(data: ActivityItemBean?) {
        data ?: return
        findViewById<FrameLayout>(R.id.openMap).setOnClickListener {
            val intent = Intent(mContext, FenceMapActivity::class.java)
            // The receiving activity has to read the bean back under the same "EXTRA_DATA" key.
            intent.putExtra("EXTRA_DATA", data)
            mContext.startActivity(intent)
        }
    }
}
