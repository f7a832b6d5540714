/*
 * Shows a bottom dialog with up to four linked wheels for picking a region one level at a time.
 * Each level's items come from RegionRepository, looked up by the id of the item chosen one level
 * higher. A Builder supplies the wheel count, the button texts and a background resource, and the
 * constructor builds the wheels and the dialog right away. Scrolling a wheel resets the indexes
 * below it to 0, reloads the lower levels and refreshes wheels 1 to 3 through the options-changed
 * listener. show2 fills the wheels from the stored lists and indexes, and submit reports the texts
 * shown at the chosen indexes.
 */
package com.bralevex.library

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.dorrenor.widget.R
import com.dorrenor.widget.dialog.BottomDialog
import kotlin.math.max

/**
 * show2 and setInitialSelection only fill the wheels once the repository reports it is loaded;
 * before that, both show a toast and return.
 */
class RegionPicker(private val builder: Builder) {
    // 当前主对话框
    private var dialog: BottomDialog? = null

    // 视图主体
    private var contentView: View? = null

    // 各级联动滚轮的容器
    private var wheelContainer: ViewGroup? = null

    // 各滚轮当前显示的数据
    private val wheelItemsMap: MutableMap<Int, List<PickerItem>> = HashMap<Int, List<PickerItem>>()

    // 是否已读取到数据并初始化
    private var initialized = false

    // 配置数值
    private var wheelCount: Int = 0
    /**
     * Passed to the dialog's setBackgroundRes, so it is used as a resource id, not as a colour
     * value.
     */
    private var textColor: Int? = null
    private var cancelText: String? = null
    private var submitText: String? = null

    /**
     * Selected position on each wheel. A change on a higher wheel sets every lower one back to 0,
     * and show2 uses these indexes to place the wheels again.
     */
    private var firstIndex: Int = 0
    private var secondIndex: Int = 0
    private var thirdIndex: Int = 0
    private var fourthIndex: Int = 0

    // 各级选项数据
    var firstLevelItems: List<PickerItem>? = null
        private set
    /**
     * Publicly settable, but the wheel listener and applyInitialSelection replace it whenever the
     * level above changes.
     */
    var secondLevelItems: List<PickerItem>? = null
    var thirdLevelItems: List<PickerItem>? = null
    var fourthLevelItems: List<PickerItem>? = null

    // 自身的一些监听
    private var optionsChangedListener: OnOptionsChangedListener? = null
    /**
     * Receives the four texts when submit is pressed; when it is null, submit only dismisses the
     * dialog.
     */
    private var selectListener: OnSelectedFinishListener? = null

    init {
        // Default of four wheels. readBuilderConfig replaces it only if the builder set a count,
        // and it must run before buildContentView, because that loop uses the count.
        wheelCount = 4
        readBuilderConfig()
        buildContentView(builder.ctx)
        // Runs after a wheel selection has updated the indexes. It walks the ids down from the
        // chosen first-level item and rebuilds wheels 1 to 3 from the repository.
        optionsChangedListener = OnOptionsChangedListener { p: Int, c: Int, a: Int, t: Int ->
            // 联动逻辑
            var pId: String? = null
            var cId: String? = null
            var aId: String? = null
            var cIndex: Int = c
            var aIndex: Int = a
            var tIndex: Int = t
            try {
                pId = RegionRepository.getItems(0)[p].id
                var secondItems: List<PickerItem> = RegionRepository.getItems(1, pId)
                // An empty child list becomes one placeholder whose id is derived from the parent
                // id, so the next level is still looked up.
                if (secondItems.isEmpty()) {
                    // 无数据时使用占位
                    secondItems = mutableListOf(createPlaceholderItem(pId ?: ""))
                }
                // Clamps a stale index; for example, c = 5 with only three cities gives cIndex 0.
                cIndex = if (c >= secondItems.size) 0 else c
                cId = secondItems[c].id
                var thirdItems: List<PickerItem> = RegionRepository.getItems(2, cId)
                if (thirdItems.isEmpty()) {
                    thirdItems = mutableListOf(createPlaceholderItem(cId ?: ""))
                }
                aIndex = if (a >= thirdItems.size) 0 else a
                aId = thirdItems[aIndex].id
            } catch (e: IndexOutOfBoundsException) {
                // Any out-of-range index falls back to the first item at each level. It also puts
                // the first wheel back at position 0, with every lower index at 0.
                pId = RegionRepository.getItems(0)[0].id
                cId = RegionRepository.getItems(1, pId)[0].id
                aId = RegionRepository.getItems(2, cId)[0].id
                setWheelData(0, RegionRepository.getItems(0).toMutableList(), 0)
                cIndex = 0
                aIndex = 0
                tIndex = 0
            }
            // 刷新其他切换之后的滚轮
            var cs: List<PickerItem> = RegionRepository.getItems(1, pId)
            if (cs.isEmpty()) {
                cs = mutableListOf(createPlaceholderItem(pId ?: "11"))
            }
            setWheelData(1, cs, cIndex)
            var `as`: List<PickerItem> = RegionRepository.getItems(2, cId)
            if (`as`.isEmpty()) {
                `as` = mutableListOf(createPlaceholderItem(cId ?: ""))
            }
            setWheelData(2, `as`, aIndex)
            // A placeholder keeps this wheel non-empty; setWheelData ignores empty lists and would
            // leave the previous items showing.
            var ts: List<PickerItem> = RegionRepository.getItems(3, aId)
            if (ts.isEmpty()) {
                ts = mutableListOf(createPlaceholderItem(aId ?: ""))
            }
            setWheelData(3, ts, tIndex)
        }
    }

    /**
     * Reads texts from wheelItemsMap at the saved indexes, so it reports what setWheelData last
     * showed; a level with no stored list gives an empty string.
     */
    private fun notifySelectedFinish() {
        val province: String = this.wheelItemsMap.get(0)?.get(firstIndex)?.pickerViewText ?: ""
        var city: String = wheelItemsMap.get(1)?.get(this.secondIndex)?.pickerViewText ?: ""
        // Placeholder rows are reported as an empty level; the first level is not checked for
        // them.
        if (city == "暂无数据") city = ""

        var area: String = wheelItemsMap.get(2)?.get(this.thirdIndex)?.pickerViewText ?: ""
        if (area == "暂无数据") area = ""

        var town: String = wheelItemsMap.get(3)?.get(this.fourthIndex)?.pickerViewText ?: ""
        if (town == "暂无数据") town = ""
        selectListener?.onSelectedFinish(province, city, area, town)
    }

    /**
     * Loads the chain of first items at each level only once. After initialized is set, including
     * by applyInitialSelection, later calls keep the existing lists.
     */
    private fun loadWheelData() {
        if (this.initialized) {
            return  // 避免重复初始化
        }
        try {
            logDebug("init")
            this.firstLevelItems = RegionRepository.getItems(0)
            logDebug("mPs:" + this.firstLevelItems?.size)
            val pId: String? = this.firstLevelItems?.get(0)?.id
            logDebug("pId:$pId")
            this.secondLevelItems = RegionRepository.getItems(1, pId)
            logDebug("mCs:" + this.secondLevelItems?.size)
            val cId: String? = this.secondLevelItems?.get(0)?.id
            logDebug("cId:$cId")
            this.thirdLevelItems = RegionRepository.getItems(2, cId)
            logDebug("mAs:" + this.thirdLevelItems?.size)
            val aId: String? = this.thirdLevelItems?.get(0)?.id
            logDebug("aId:$aId")
            this.fourthLevelItems = RegionRepository.getItems(3, aId)
            logDebug("mTs:" + this.fourthLevelItems?.size)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        this.initialized = true
    }

    private fun readBuilderConfig() {
        if (builder.wheelCount != null) {
            this.wheelCount = builder.wheelCount!!
        }
        this.textColor = builder.textColor
        this.cancelText = builder.cancelText
        this.submitText = builder.submitText
    }

    fun show2() {
        if (this.dialog == null) {
            buildContentView(builder.ctx)
            return
        }
        // This check runs before loadWheelData, which sets initialized even when loading fails.
        if (!RegionRepository.isLoaded()) {
            Toast.makeText(builder.ctx, "数据初始化中，请稍后", Toast.LENGTH_SHORT).show()
            return
        }
        loadWheelData()
        logDebug("mPs:" + this.firstLevelItems?.size)
        logDebug("mCs:" + this.secondLevelItems?.size)
        logDebug("mAs:" + this.thirdLevelItems?.size)
        logDebug("mTs:" + this.fourthLevelItems?.size)
        logDebug("" + firstIndex + secondIndex + thirdIndex + fourthIndex)
        // 每次弹出都修正滚轮位置
        setWheelData(0, this.firstLevelItems, this.firstIndex)
        setWheelData(1, this.secondLevelItems, this.secondIndex)
        setWheelData(2, this.thirdLevelItems, this.thirdIndex)
        setWheelData(3, this.fourthLevelItems, this.fourthIndex)
        this.dialog?.show()
    }

    /**
     * Matches each name against the item texts level by level and reads the next level under the
     * matched item's id. An unmatched name gives -1 from indexOfFirst, which max turns into 0; for
     * example, an unknown city selects the first city of the matched province.
     */
    private fun applyInitialSelection(p: String?, c: String?, a: String?, s: String?) {
        if (!RegionRepository.isLoaded()) {
            Toast.makeText(builder.ctx, "数据初始化中，请稍后", Toast.LENGTH_SHORT).show()
            return
        }
        this.firstLevelItems = RegionRepository.getItems(0)

        this.firstIndex =
            max(firstLevelItems?.indexOfFirst { it.pickerViewText == p } ?: 0, 0)
        this.secondLevelItems = RegionRepository.getItems(1, firstLevelItems?.get(firstIndex)?.id)

        this.secondIndex =
            max(secondLevelItems?.indexOfFirst { it.pickerViewText == c } ?: 0, 0)
        this.thirdLevelItems = RegionRepository.getItems(2, secondLevelItems?.get(secondIndex)?.id)

        this.thirdIndex =
            max(thirdLevelItems?.indexOfFirst { it.pickerViewText == a } ?: 0, 0)
        this.fourthLevelItems = RegionRepository.getItems(3, thirdLevelItems?.get(thirdIndex)?.id)

        this.fourthIndex =
            max(fourthLevelItems?.indexOfFirst { it.pickerViewText == s } ?: 0, 0)
        // Marks the picker initialized, so loadWheelData in show2 does not overwrite these lists
        // and indexes.
        this.initialized = true
    }

    private fun buildContentView(context: Context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_region_picker, null)
        wheelContainer = contentView?.findViewById<ViewGroup>(R.id.wheelContainer)
        // Each wheel's listener keeps its own i, which tells the shared code below which level
        // changed.
        for (i in 0 until this.wheelCount) {
            val wheel =
                LayoutInflater.from(context).inflate(R.layout.item_wheel, null)
            val wv2 = wheel?.findViewById<WheelView>(R.id.option)
            wv2?.setCyclic(false)
            wv2?.setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    // Lower indexes go back to 0 because their lists are about to be replaced by
                    // the new parent's children.
                    when (i) {
                        0 -> {
                            firstIndex = index
                            secondIndex = 0
                            thirdIndex = 0
                            fourthIndex = 0
                        }
                        1 -> {
                            secondIndex = index
                            thirdIndex = 0
                            fourthIndex = 0
                        }
                        2 -> {
                            thirdIndex = index
                            fourthIndex = 0
                        }
                        3 -> fourthIndex = index
                    }
                    // The chain is rebuilt from the top on every change, so a scroll on wheel 3
                    // still reloads levels 1 to 3 under the same ids.
                    val pId: String? = firstLevelItems?.get(firstIndex)?.id
                    secondLevelItems = RegionRepository.getItems(1, pId)
                    if (secondLevelItems?.isEmpty() == true) {
                        secondLevelItems = mutableListOf(
                            createPlaceholderItem(
                                pId ?: ""
                            )
                        )
                    }

                    val cId: String? = secondLevelItems?.get(secondIndex)?.id
                    thirdLevelItems = RegionRepository.getItems(2, cId)
                    if (thirdLevelItems?.isEmpty() == true) {
                        thirdLevelItems = mutableListOf(
                            createPlaceholderItem(
                                cId ?: ""
                            )
                        )
                    }

                    val aId: String? = thirdLevelItems?.get(thirdIndex)?.id
                    fourthLevelItems = RegionRepository.getItems(3, aId)
                    if (fourthLevelItems?.isEmpty() == true) {
                        fourthLevelItems = mutableListOf(
                            createPlaceholderItem(
                                aId ?: ""
                            )
                        )
                    }

                    // Hands the updated indexes to the listener set in init, which then pushes the
                    // reloaded lists into wheels 1 to 3.
                    if (optionsChangedListener != null) {
                        optionsChangedListener!!.onOptionsChanged(
                            firstIndex,
                            secondIndex,
                            thirdIndex,
                            fourthIndex
                        )
                    }
                }
            })

            val lp =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // Weight 1 on every wheel splits the width evenly between them.
            lp.weight = 1f
            if (i != 0) {
                // Every wheel after the first gets a 5dp start margin as spacing from the wheel
                // before it.
                lp.setMarginStart(DensityUtil.dp2px(builder.ctx, 5f))
            }
            // Added at position i, so the container's child index equals the wheel index that
            // setWheelData uses.
            wheelContainer?.addView(wheel, i, lp)
        }
        val tvCancel = contentView?.findViewById<TextView>(R.id.cancel)
        val tvSubmit = contentView?.findViewById<TextView>(R.id.submit)
        dialog = BottomDialog(context)
        // If inflation gave no view, an empty TextView is set instead.
        dialog?.setCustomView(contentView ?: TextView(context))
        this.textColor?.let { dialog?.setBackgroundRes(it) }
        tvCancel?.text = this.cancelText
        if (tvCancel != null) {
            CommonUtil.setOnClick(tvCancel) { dialog?.dismiss() }
        }
        tvSubmit?.text = this.submitText
        if (tvSubmit != null) {
            // Submit reports the selection before dismissing. Cancel only dismisses and keeps the
            // indexes for the next show2.
            CommonUtil.setOnClick(tvSubmit) {
                notifySelectedFinish()
                dialog?.dismiss()
            }
        }
    }

    /**
     * Stores the list and shows it on the wheel at the given position. A null or empty list, a
     * wheelIndex outside 0 until wheelCount, or a child that is not a WheelView leaves both the
     * wheel and wheelItemsMap unchanged.
     */
    fun setWheelData(wheelIndex: Int, items: List<PickerItem>?, index: Int) {
        if (items == null || items.isEmpty()) {
            return
        }
        if (wheelIndex < 0 || wheelIndex >= this.wheelCount) {
            logDebug("index 范围不正确，请检查")
            return
        }
        val rv = wheelContainer?.getChildAt(wheelIndex)
        if (rv !is WheelView) {
            logDebug("无法获取对应ListView，返回")
            return
        }
        // The map is written only after every check passes, so notifySelectedFinish sees only
        // lists that were actually shown.
        wheelItemsMap.put(wheelIndex, items)
        rv.setAdapter(ArrayWheelAdapter(items))
        rv.setCurrentItem(index)
    }

    //region 打印

    private fun logDebug(message: String) {
        // Debug output goes to standard error.
        System.err.println(message)
    }

    //endregion
    // 添加初始选择位置的方法
    fun setInitialSelection(p: String, c: String, a: String, s: String) {
        // Returns without any change when p, c or a is empty.
        if (TextUtils.isEmpty(p) || TextUtils.isEmpty(c) || TextUtils.isEmpty(a) || TextUtils.isEmpty(
                a
            )
        ) {
            logDebug("初始选择条目为空，忽略")
            return
        }
        // The names must be set before show2; otherwise loadWheelData will already have marked the
        // picker initialized with default lists.
        applyInitialSelection(p, c, a, s)
    }

    // 添加选择完成的回调方法
    fun setOnSelectedFinishListener(listener: OnSelectedFinishListener?) {
        selectListener = listener
    }

    /**
     * Wraps the given parent id in a PlaceholderItem.
     */
    private fun createPlaceholderItem(name: String): PickerItem {
        return PlaceholderItem(name)
    }

    /**
     * 配置参数，支持链式调用
     */
    class Builder {
        val ctx: Context
        /**
         * Null keeps the picker's default of four wheels.
         */
        var wheelCount: Int? = null
            private set
        var cancelText: String? = null
            private set
        var submitText: String? = null
            private set
        var textColor: Int? = null
            private set

        constructor(ctx: Context) {
            this.ctx = ctx
        }

        /**
         * 设置按钮文字
         */
        fun withTexts(cancel: String, submit: String): Builder {
            this.cancelText = cancel
            this.submitText = submit
            return this
        }

        /**
         * 设置滚轮数量
         */
        fun withWheelCount(count: Int): Builder {
            this.wheelCount = count
            return this
        }

        /**
         * The value reaches setBackgroundRes, so pass a resource id.
         */
        fun withTextColor(color: Int): Builder {
            this.textColor = color
            return this
        }

        /**
         * 完成配置
         */
        fun build(): RegionPicker {
            // Building the picker also builds its dialog and wheels with this configuration.
            return RegionPicker(this)
        }
    }

    /**
     * Declared as a fun interface so that init can assign it as a lambda.
     */
    fun interface OnOptionsChangedListener {
        fun onOptionsChanged(option1: Int, option2: Int, option3: Int, option4: Int)
    }

    interface OnSelectedFinishListener {
        /**
         * Gets an empty string for any level that showed a placeholder row.
         */
        fun onSelectedFinish(province: String, city: String, district: String, street: String)
    }

    /**
     * Row for a level with no children. Its text is the label that notifySelectedFinish turns into
     * an empty string, and its id, which looks up the next level, is the given name with every
     * "99" removed.
     */
    private class PlaceholderItem(name: String) : PickerItem {
        val name: String? = name.replace("99", "")
        override fun getId(): String = name!!

        /**
         * A placeholder has no parent, so its parent id is empty.
         */
        override fun getParentId(): String = ""

        override fun getPickerViewText(): String = "暂无数据"
    }

    companion object
}
