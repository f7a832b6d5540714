/*
 * Shows the fare breakdown of one order in three sections: travel fare groups in an expandable
 * list, other charges, and a platform surcharge. The activity takes an order id from its intent
 * and has BillDetailPresenter load the bill, which comes back through the BillDetailView callbacks
 * showBillDetail or hideBillDetail. showBillDetail sets the header texts and tags, then
 * populateFares clears and refills the companion-object lists in place, refreshes the adapters and
 * hides empty sections. Travel groups are kept in three index-aligned lists (rows, child rows,
 * expand state), and adjustListHeight sizes the expandable list from them, so each expand or
 * collapse updates the state and remeasures. Because these lists live in the companion object,
 * every instance of the activity in the process shares them.
 */
package com.dorrenor.ordermodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.constant.Constant.SendOrderType
import com.torsavio.module.basecommon.extens.format2Money
import com.torsavio.module.basecommon.response.order.BillDetail
import com.torsavio.module.basecommon.response.order.BillFare
import com.dorrenor.ordermodule.contract.BillDetailView
import com.dorrenor.ordermodule.presenter.BillDetailPresenter
import com.dorrenor.ordermodule.presenter.operate.RelayOrderViewControl
import com.bralevex.library.BillFareAdapter
import com.bralevex.library.BillFareExpandAdapter
import com.bralevex.library.util.base.ConvertHelper
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Connects the base activity's lifecycle hooks to the presenter's view callbacks; the adapters and
 * presenter below stay null until initView and initData run.
 */
class BillDetailActivity : BaseKoinActivity(), BillDetailView {

    /**
     * Expandable adapter built in initView over travelList and travelChildList; it is null before
     * that, so every use goes through a null check.
     */
    private var adapter: BillFareExpandAdapter? = null
    private var orderId: String? = null
    /**
     * Created in initData with the inherited lxApi; results come back through showBillDetail or
     * hideBillDetail.
     */
    private var presenter: BillDetailPresenter? = null
    /**
     * Shows otherList; adapter3 below shows platformList, and both use the same
     * bill_travel_group_layout row layout.
     */
    private var adapter2: BillFareAdapter? = null
    private var adapter3: BillFareAdapter? = null

    /**
     * Shared RelayOrderViewControl instance; onResume hands it this activity each time the screen
     * comes to the front.
     */
    private val relayControl = RelayOrderViewControl.getInstance()
    /**
     * Position of the most recently expanded travel group, or -1 if none has been expanded;
     * collapsing a group leaves it unchanged, and onDestroy uses it to mark that group collapsed.
     */
    private var groupindex = -1

    /**
     * Uses the same "orderid" key that launch writes; a missing extra leaves orderId null.
     */
    override fun dealIntent(intent: Intent) {
        orderId = intent.getStringExtra("orderid")
    }

    override fun getBarTitle() = getString(R.string.str_fare_detail)

    override fun getLayoutId() = R.layout.activity_bill_detail

    override fun getNavigationIcon() = R.drawable.ic_white_back

    /**
     * Returns a lambda rather than running it, so finish happens only when the base class invokes
     * the navigation listener.
     */
    override fun getNavigationListener(): () -> Unit = {
        finish()
    }

    /**
     * Starts the load with the order id, sending an empty string when the intent had none, and
     * with the NORMAL send-order type; results arrive later through the BillDetailView methods.
     */
    override fun initData(savedInstanceState: Bundle?) {
        presenter = BillDetailPresenter(lxApi)
        presenter?.loadBillDetail(orderId ?: "", this, this, SendOrderType.NORMAL.type)
    }

    /**
     * Creates the three adapters over the companion lists; populateFares later clears and refills
     * those same list objects rather than replacing them.
     */
    override fun initView() {
        adapter = BillFareExpandAdapter(this, travelList, travelChildList)
        adapter2 = BillFareAdapter(R.layout.bill_travel_group_layout, otherList)
        adapter3 = BillFareAdapter(R.layout.bill_travel_group_layout, platformList)
    }

    /**
     * On exit, when a group had been expanded, its entry in the shared expandStates is set back to
     * 0 and the list height recomputed. Example: groupindex 2 sets expandStates[2] to 0; with
     * groupindex -1 nothing is touched.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (groupindex == -1) {
            return
        }
        expandStates[groupindex] = 0
        val elView = findViewById<ExpandableListView>(R.id.el_view)
        adjustListHeight(elView, adapter)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first start, so the control is given whichever
        // instance resumed last.
        relayControl.setActivity(this)
    }

    override fun statusBarColor() = ContextCompat.getColor(this, R.color.colorPrimary)

    override fun isBarDarkMode() = true

    override fun registerListener() {}

    /**
     * BillDetailView callback; closes the screen without showing any fares.
     */
    override fun hideBillDetail() {
        finish()
    }

    /**
     * Fills the header from the loaded bill, rebuilds every fare list through populateFares, then
     * wires the expandable list and both recycler views to their adapters.
     */
    override fun showBillDetail(data: BillDetail, elapsedSeconds: Int, orderId: String?) {
        val tv_total_fee = findViewById<TextView>(R.id.tv_total_fee)
        // The lookup is null-checked before use. A formatMoney result of "0.00" is shown as "0";
        // any other formatted value is shown unchanged.
        if (tv_total_fee != null) {
            tv_total_fee.text = if (ConvertHelper.formatMoney(data.driverTotalAmount) == "0.00") {
                "0"
            } else ConvertHelper.formatMoney(data.driverTotalAmount)
        }
        // When sunDeduct is true, the passenger amount line is shown and the two section headers
        // switch from the "行程费用项"/"其他费用项" pair to the "抽佣费用项"/"免佣费用项" pair; anything else,
        // including null, takes the else branch.
        if (data.sunDeduct == true) {
            findViewById<TextView>(R.id.tv_client).visibility = View.VISIBLE
            // A total that formats to "0.00" without a unit gets the fixed zero text; otherwise
            // the amount formatted with format2Money(true) is placed inside the brackets.
            if (data.totalAmount?.format2Money(false) == "0.00") {
                val tv_client = findViewById<TextView>(R.id.tv_client)
                if (tv_client != null) {
                    tv_client.text = "（乘客应付金额：0元）"
                }
            } else {
                val tv_client = findViewById<TextView>(R.id.tv_client)
                if (tv_client != null) {
                    tv_client.text = "（乘客应付金额：${data.totalAmount?.format2Money(true)}）"
                }
            }
            findViewById<TextView>(R.id.travel_fee).text = "抽佣费用项"
            findViewById<TextView>(R.id.other_fee).text = "免佣费用项"
        } else {
            findViewById<TextView>(R.id.travel_fee).text = "行程费用项"
            findViewById<TextView>(R.id.other_fee).text = "其他费用项"
        }

        // operatedType 1 or 2 puts the same operatedTypeShow text on the tags of all three
        // sections; other values leave the tags as the layout defines them.
        if (data.operatedType == 2 || data.operatedType == 1) {
            findViewById<TextView>(R.id.travel_tag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.other_tag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.platfrom_tag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.travel_tag).text = data.operatedTypeShow
            findViewById<TextView>(R.id.other_tag).text = data.operatedTypeShow
            findViewById<TextView>(R.id.platfrom_tag).text = data.operatedTypeShow
        }

        // The one-price block is made visible only when isOneTimePrice() is true.
        if (data.isOneTimePrice()==true){
            findViewById<View>(R.id.layout_oneprice).visibility=View.VISIBLE
        }
        // Views are looked up here and passed in, since populateFares lives in the companion
        // object and has no activity of its own.
        val elView = findViewById<ExpandableListView>(R.id.el_view)
        val rl_other = findViewById<RelativeLayout>(R.id.rl_other)
        val rl_platform = findViewById<RelativeLayout>(R.id.rl_platform)
        populateFares(
            this@BillDetailActivity,
            adapter,
            adapter2,
            adapter3,
            data,
            elView,
            rl_other,
            rl_platform,
            travelList,
            travelChildList,
            expandStates
        )

        // The adapter is attached after populateFares, so the list's first layout already sees the
        // rebuilt groups.
        findViewById<ExpandableListView>(R.id.el_view).setAdapter(adapter)
        // Expanding sets the group's expandStates entry to 1 and its row's showUp flag. It then
        // remeasures, because adjustListHeight counts children only for groups whose state is 1,
        // and the list's height is fixed to that total.
        findViewById<ExpandableListView>(R.id.el_view).setOnGroupExpandListener { groupPosition ->
            expandStates[groupPosition] = 1
            travelList.get(groupPosition).showUp = true
            adapter?.notifyDataSetChanged()
            val elView = findViewById<ExpandableListView>(R.id.el_view)
            adjustListHeight(elView, adapter)
            // Remembered so onDestroy can reset this group's state.
            groupindex = groupPosition
        }
        // Mirrors the expand listener; groupindex is left pointing at the last expanded group.
        findViewById<ExpandableListView>(R.id.el_view).setOnGroupCollapseListener { groupPosition ->
            expandStates[groupPosition] = 0
            travelList.get(groupPosition).showUp = false
            adapter?.notifyDataSetChanged()
            val elView = findViewById<ExpandableListView>(R.id.el_view)
            adjustListHeight(elView, adapter)
        }

        // Vertical scrolling is turned off in the layout manager, so this list does not scroll on
        // its own.
        findViewById<RecyclerView>(R.id.other_ry).apply {
            layoutManager = object : LinearLayoutManager(this@BillDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // Inside apply, the name adapter resolves to the RecyclerView's own adapter property,
            // not the activity field of that name, so this assigns adapter2 to the recycler view.
            adapter = adapter2
        }

        // Same setup for the platform surcharge list, with adapter3.
        findViewById<RecyclerView>(R.id.platfrom_ry).apply {
            layoutManager = object : LinearLayoutManager(this@BillDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = adapter3
        }
    }

    /**
     * Holds the fare lists and the functions that build them; all of it is static to the process,
     * so a second instance of the activity reads and clears the same lists.
     */
    companion object {

        /**
         * With a null activity the intent is still built, but nothing is started; the order id is
         * stored under "orderid", the key dealIntent reads.
         */
        fun launch(activity: Activity?, orderId: String?) {
            val intent = Intent(activity, BillDetailActivity::class.java)
            intent.putExtra("orderid", orderId)
            activity?.startActivity(intent)
        }

        /**
         * Travel group rows. Index i here matches travelChildList[i] and expandStates[i], since
         * each travel row added in populateFares and addFeeItem comes with one child list and one
         * state entry.
         */
        private val travelList = ArrayList<BillFare>()
        /**
         * Child rows being collected for the next travel group. When a group is added, this object
         * itself is appended to travelChildList, and setTempList then starts a fresh list; where
         * no fresh list is started, the next group receives the same list object.
         */
        private var tempList = ArrayList<BillFare>()
        /**
         * One child list per travel group, in the same order as travelList.
         */
        private val travelChildList = ArrayList<List<BillFare>>()
        /**
         * Rows for highway, road, parking and service charges, plus their altered and refunded
         * entries.
         */
        private var otherList = ArrayList<BillFare>()
        /**
         * Filled by populateFares with at most one row, the platform information service fee from
         * surchargeFee.
         */
        private var platformList = ArrayList<BillFare>()
        /**
         * One entry per travel group: 0 for collapsed, 1 for expanded; populateFares adds every
         * group as 0.
         */
        private var expandStates = ArrayList<Int>()

        /**
         * These getters return the live list objects, so callers change the shared state directly.
         */
        fun getTravelList(): ArrayList<BillFare> {
            return travelList
        }

        fun getTempList(): ArrayList<BillFare> {
            return tempList
        }

        /**
         * Replaces the list object. travelChildList keeps whichever object was current when each
         * group was added, so later child rows go only to the new list.
         */
        fun setTempList(tempList: ArrayList<BillFare>) {
            this.tempList = tempList
        }

        fun getTravelChildList(): ArrayList<List<BillFare>> {
            return travelChildList
        }

        fun getOtherList(): ArrayList<BillFare> {
            return otherList
        }

        fun getPlatformList(): ArrayList<BillFare> {
            return platformList
        }

        fun getExpandStates(): ArrayList<Int> {
            return expandStates
        }

        /**
         * Computes a fixed height for the expandable list from its content. Each group view, and
         * each child of every group whose expandStates entry is 1, is built fresh from the adapter
         * and measured; divider heights are then added, and the total is written to the list's
         * layout params.
         */
        fun adjustListHeight(
            listView: ExpandableListView,
            expandAdapter: BillFareExpandAdapter?
        ) {
            // Without an adapter nothing is measured, and the height stays as it is.
            if (expandAdapter == null) return
            val groupCount = expandAdapter.groupCount
            var totalHeight = 0
            var dividerCount = 0
            (0 until groupCount).forEach { groupPosition ->
                val groupView =
                    expandAdapter.getGroupView(groupPosition, false, null, listView)
                // measure(0, 0) passes UNSPECIFIED specs of size 0, so each view reports its
                // natural size.
                groupView.measure(0, 0)
                totalHeight += groupView.measuredHeight
                // For every group, the divider count grows by the child count of group 0 minus
                // one. Example: 3 groups, with group 0 having 2 children, add 3 × 1 = 3.
                dividerCount += expandAdapter.getChildrenCount(0) - 1
            }
            (0 until expandStates.size).forEach { groupPosition ->
                val expandState = expandStates[groupPosition]
                // Reads the companion expandStates rather than a parameter and loops over its
                // size, so it has to stay as long as the adapter's group count.
                if (expandState == 1) {
                    val childrenCount = expandAdapter.getChildrenCount(groupPosition)
                    (0 until childrenCount).forEach { childPosition ->
                        val childView = expandAdapter.getChildView(
                            groupPosition,
                            childPosition,
                            false,
                            null,
                            listView
                        )
                        childView.measure(0, 0)
                        totalHeight += childView.measuredHeight
                        // Each measured child adds its group's child count minus four. Continuing
                        // the example, an expanded group with 3 children adds 3 × (3 − 4) = −3,
                        // bringing the count to 0, so no divider height is added.
                        dividerCount += expandAdapter.getChildrenCount(groupPosition) - 4
                    }
                }
            }
            // The list needs layout params already; the height is written into them and reassigned
            // so the view lays out again.
            val params = listView.layoutParams
            val dividerHeight = listView.dividerHeight
            params.height = totalHeight + dividerHeight * dividerCount
            listView.layoutParams = params
        }


        /**
         * Builds the label for an altered amount: a positive amount gets "增加" appended, a negative
         * one "扣减", and zero gives an empty label. compareTo ignores scale, so 0.00 counts as
         * zero. Example: "停车费" with -3.00 gives "停车费扣减".
         */
        private fun formatFeeLabel(
            label: String?,

            amount: BigDecimal
        ): String {
            return if (amount.compareTo(BigDecimal.ZERO) > 0) {
                "${label}增加"
            } else if (amount.compareTo(BigDecimal.ZERO) < 0) {
                "${label}扣减"
            } else ""
        }

        private fun addFeeItem(
            amount: BigDecimal?,
            label: String?,
            listToAdd: ArrayList<BillFare>,
            childList: ArrayList<List<BillFare>>,
            states: ArrayList<Int>
        ) {
            amount?.let {
                val labelText = formatFeeLabel(label, it)
                if (it.toDouble() != 0.0) {
                    listToAdd.add(
                        BillFare(
                            labelText,
                            it,
                            textColor = R.color.color_orange
                        )
                    )
                    childList.add(tempList)
                    states.add(0)
                    setTempList(ArrayList())
                }
            }
        }

        /**
         * Adds an orange row for a non-zero altered service fare, labelled from getServiceFeeName;
         * unlike addFeeItem, it writes to a flat list and touches no child list or expand state.
         */
        private fun addServiceFare(
            billDetail: BillDetail,
            listToAdd: ArrayList<BillFare>
        ) {
            val serviceFare = billDetail.alteredServiceFare
            serviceFare?.let {
                val labelText = formatFeeLabel(
                    billDetail.getServiceFeeName(),
                    serviceFare
                )
                if (it.toDouble() != 0.0) {
                    listToAdd.add(
                        BillFare(
                            labelText,
                            serviceFare,
                            textColor = R.color.color_orange
                        )
                    )
                }
            }
        }

        /**
         * Same pattern for the altered parking fare, labelled from "停车费".
         */
        private fun addParkingFare(
            billDetail: BillDetail,
            dataToShow: ArrayList<BillFare>
        ) {
            val parkingFare = billDetail.alteredParkingFare
            parkingFare?.let {
                val labelText = formatFeeLabel("停车费", parkingFare)
                if (it.toDouble() != 0.0) {
                    dataToShow.add(
                        BillFare(
                            labelText,
                            parkingFare,
                            textColor = R.color.color_orange
                        )
                    )
                }
            }
        }

        /**
         * Same pattern for the altered highway fare, labelled from "高速费".
         */
        private fun addHighSpeedFare(
            billDetail: BillDetail,
            dataToShow: ArrayList<BillFare>
        ) {
            val highSpeedFare = billDetail.alteredHighSpeedFare
            highSpeedFare?.let {
                val labelText = formatFeeLabel("高速费", highSpeedFare)
                if (it.toDouble() != 0.0) {
                    dataToShow.add(
                        BillFare(
                            labelText,
                            highSpeedFare,
                            textColor = R.color.color_orange
                        )
                    )
                }
            }
        }

        /**
         * Same pattern for the altered road fare, labelled from "路桥费".
         */
        private fun addRoadFare(
            billDetail: BillDetail,
            dataToShow: ArrayList<BillFare>
        ) {
            val roadFare = billDetail.alteredRoadFare
            roadFare?.let {
                val labelText = formatFeeLabel("路桥费", roadFare)
                if (it.toDouble() != 0.0) {
                    dataToShow.add(
                        BillFare(
                            labelText,
                            roadFare,
                            textColor = R.color.color_orange
                        )
                    )
                }
            }
        }

        /**
         * Rebuilds all fare lists from one BillDetail. It clears everything first, then fills
         * travel groups either from a one-time price or from itemized start, distance, time and
         * long-distance fares. It then adds the commission rate row, the extra charges and the
         * platform fee, and finally refreshes adapters or hides empty sections. operatedType 2
         * adds altered amounts; 3 adds altered amounts plus refunds.
         */
        fun populateFares(
            context: Context,
            adapter: BillFareExpandAdapter?,
            adapter2: BillFareAdapter?,
            adapter3: BillFareAdapter?,
            data: BillDetail,
            elView: ExpandableListView,
            rl_other: RelativeLayout,
            rl_platform: RelativeLayout,
            travelList: ArrayList<BillFare>,
            travelChildList: ArrayList<List<BillFare>>,
            isExpand: ArrayList<Int>
        ) {
            // Everything is cleared first so a repeated load does not append to the previous
            // bill's rows, and tempList starts as a new empty list.
            travelList.clear()
            setTempList(ArrayList())
            travelChildList.clear()
            isExpand.clear()
            getOtherList().clear()
            getPlatformList().clear()
            // One-time-price branch: a single fixed-price group leads the list, and the itemized
            // start, distance and time breakdown of the else branch is not used.
            if (data.isOneTimePrice() == true) {
                // sunDeduct true takes orderCapFee, otherwise capPrice; this group's children are
                // the empty tempList created above.
                if (data.sunDeduct == true) {
                    BillFare(
                        "一口价",
                        data.orderCapFee
                    ).let {
                        travelList.add(it)
                    }
                } else {
                    BillFare(
                        "一口价",
                        data.capPrice
                    ).let {
                        travelList.add(it)
                    }
                }
                travelChildList.add(tempList)
                isExpand.add(0)
                // For operatedType 1, no adjustment or refund groups follow the fixed-price group.
                if (data.operatedType != 1) {
                    // Adds a trip refund group only when providerFromHXZ is true and operatedType
                    // is not 2. sunDeduct selects the Sun variant of the amount, and the amount is
                    // negated, so 8.00 appears as -8.00.
                    if (data.providerFromHXZ == true && data.operatedType != 2 ) {
                        if (data.sunDeduct == true) {
                            data.driverUndertakeTotalRefundSun?.let {
                                if (it.toDouble() != 0.0) {
                                    BillFare(
                                        "行程费退款",
                                        it.negate(),
                                        textColor = R.color.color_orange
                                    ).let {
                                        travelList.add(it)
                                        travelChildList.add(tempList)
                                        isExpand.add(0)
                                    }
                                }
                            }
                        } else {
                            data.driverUndertakeTotalRefund?.let {
                                if (it.toDouble() != 0.0) {
                                    BillFare(
                                        "行程费退款",
                                        it.negate(),
                                        textColor = R.color.color_orange
                                    ).let {
                                        travelList.add(it)
                                        travelChildList.add(tempList)
                                        isExpand.add(0)
                                    }
                                }
                            }
                        }
                    }
                    // Adds the altered trip fee when providerFromHXZ is true, labelled through
                    // formatFeeLabel so the sign picks "增加" or "扣减"; zero is skipped.
                    if (data.providerFromHXZ == true) {
                        if (data.sunDeduct == true) {
                            data.driverUndertakeTotalAlertSun?.let {
                                val label = formatFeeLabel("行程费", it)
                                if (it.toDouble() != 0.0) {
                                    BillFare(
                                        label,
                                        it,
                                        textColor = R.color.color_orange
                                    ).let {
                                        travelList.add(it)
                                        travelChildList.add(tempList)
                                        isExpand.add(0)
                                    }
                                }
                            }
                        } else {
                            data.driverUndertakeTotalAlert?.let {
                                val label = formatFeeLabel("行程费", it)
                                if (it.toDouble() != 0.0) {
                                    BillFare(
                                        label,
                                        it,
                                        textColor = R.color.color_orange
                                    ).let {
                                        travelList.add(it)
                                        travelChildList.add(tempList)
                                        isExpand.add(0)
                                    }
                                }
                            }
                        }
                    }
                    // Start fare adjustments; for operatedType 3 the start fare refund is also
                    // listed, with its amount as given, not negated.
                    if (data.operatedType == 2) {
                        addFeeItem(
                            data.startFare?.alteredPrice,
                            "起步价",
                            travelList,
                            travelChildList,
                            isExpand
                        )
                    }
                    if (data.operatedType == 3) {
                        addFeeItem(
                            data.startFare?.alteredPrice,
                            "起步价",
                            travelList,
                            travelChildList,
                            isExpand
                        )
                        data.startFare?.refundedPrice?.let {
                            if (it.toDouble() != 0.0) {
                                BillFare(
                                    "起步价退款",
                                    it,
                                    textColor = R.color.color_orange
                                ).let {
                                    travelList.add(it)
                                    travelChildList.add(tempList)
                                    isExpand.add(0)
                                    setTempList(ArrayList())
                                }
                            }
                        }
                    }
                    // Distance and time adjustments in this branch need providerFromHXZ to be
                    // exactly false; true or null skips them.
                    if (data.operatedType == 2 && data.providerFromHXZ == false) {
                        addFeeItem(
                            data.distanceFee?.alteredPrice,
                            "里程费",
                            travelList,
                            travelChildList,
                            isExpand
                        )
                    }
                    if (data.operatedType == 3 && data.providerFromHXZ == false) {
                        addFeeItem(
                            data.distanceFee?.alteredPrice,
                            "里程费",
                            travelList,
                            travelChildList,
                            isExpand
                        )
                        data.distanceFee?.refundedPrice?.let {
                            if (it.toDouble() != 0.0) {
                                BillFare(
                                    "里程费退款",
                                    it,
                                    textColor = R.color.color_orange
                                ).let {
                                    travelList.add(it)
                                    travelChildList.add(tempList)
                                    isExpand.add(0)
                                }
                            }
                        }
                    }
                    if (data.operatedType == 2 && data.providerFromHXZ == false) {
                        addFeeItem(
                            data.timeFee?.alteredPrice,
                            "时长费",
                            travelList,
                            travelChildList,
                            isExpand
                        )
                    }
                    if (data.operatedType == 3 && data.providerFromHXZ == false) {
                        addFeeItem(
                            data.timeFee?.alteredPrice,
                            "时长费",
                            travelList,
                            travelChildList,
                            isExpand
                        )
                        data.timeFee?.refundedPrice?.let {
                            if (it.toDouble() != 0.0) {
                                BillFare(
                                    "时长费退款",
                                    it,
                                    textColor = R.color.color_orange
                                ).let {
                                    travelList.add(it)
                                    travelChildList.add(tempList)
                                    isExpand.add(0)
                                }
                            }
                        }
                    }
                }
            } else {
                // Itemized branch: the start fare group is added first, showing invariablePrice
                // when sunDeduct is true and price otherwise, with startFareShow as its single
                // child row carrying no amount.
                if (data.sunDeduct == true) {
                    BillFare("起步价", data.startFare?.invariablePrice, showUp = true).let {
                        travelList.add(it)
                    }
                } else {
                    BillFare("起步价", data.startFare?.price, showUp = true).let {
                        travelList.add(it)
                    }
                }

                // The state and child list for the start fare are added before any altered or
                // refunded start fare groups, which keeps the three lists aligned.
                isExpand.add(0)
                getTempList().add(
                    BillFare(data.startFare?.startFareShow, null)
                )
                travelChildList.add(tempList)
                setTempList(ArrayList())
                // operatedType 2 or 3 adds the altered start fare; 3 also adds its refund.
                if (data.operatedType == 2) {
                    addFeeItem(
                        data.startFare?.alteredPrice,
                        "起步价",
                        travelList,
                        travelChildList,
                        isExpand
                    )
                }
                if (data.operatedType == 3) {
                    addFeeItem(
                        data.startFare?.alteredPrice,
                        "起步价",
                        travelList,
                        travelChildList,
                        isExpand
                    )
                    data.startFare?.refundedPrice?.let {
                        if (it.toDouble() != 0.0) {
                            BillFare(
                                "起步价退款",
                                it,
                                textColor = R.color.color_orange
                            ).let {
                                travelList.add(it)
                                travelChildList.add(tempList)
                                isExpand.add(0)
                                setTempList(ArrayList())
                            }
                        }
                    }
                }


                // The distance group appears only when its price is above zero; a null fee or
                // price skips it. Its label shows spendTotal rounded HALF_UP to one decimal, so
                // 12.35 becomes 12.4. Its children show the start mileage and the billed mileage,
                // the latter with the fee amount.
                data.distanceFee?.let { distanceFee ->
                    distanceFee.price?.let {
                        if (it > BigDecimal.ZERO) {
                            if (data.sunDeduct == true) {
                                BillFare(
                                    "里程费（${
                                        distanceFee
                                                .spendTotal
                                                ?.setScale(1, RoundingMode.HALF_UP)
                                    }公里）",
                                    distanceFee.invariablePrice,
                                    showUp = true
                                ).let {
                                    travelList.add(it)
                                }
                            } else {
                                BillFare(
                                    "里程费（${
                                        distanceFee
                                                .spendTotal
                                                ?.setScale(1, RoundingMode.HALF_UP)
                                    }公里）",
                                    distanceFee
                                            .price,
                                    showUp = true
                                ).let {
                                    travelList.add(it)
                                }
                            }
                            getTempList().add(
                                BillFare(
                                    "起步里程${
                                        distanceFee.startMile?.setScale(
                                            1,
                                            RoundingMode.HALF_UP
                                        )
                                    }公里",
                                    null
                                )
                            )
                            if (data.sunDeduct == true) {
                                getTempList().add(
                                    BillFare(
                                        "计费里程${
                                            distanceFee.spendDetail?.setScale(
                                                1,
                                                RoundingMode.HALF_UP
                                            )
                                        }公里",
                                        distanceFee.invariablePrice
                                    )
                                )
                            } else {
                                getTempList().add(
                                    BillFare(
                                        "计费里程${
                                            distanceFee.spendDetail?.setScale(
                                                1,
                                                RoundingMode.HALF_UP
                                            )
                                        }公里",
                                        distanceFee.price
                                    )
                                )
                            }

                            travelChildList.add(tempList)
                            isExpand.add(0)
                            setTempList(ArrayList())
                        }
                    }
                }

                // Altered and refunded distance amounts here also require providerFromHXZ to be
                // exactly false.
                if (data.operatedType == 2 && data.providerFromHXZ == false) {
                    addFeeItem(
                        data.distanceFee?.alteredPrice,
                        "里程费",
                        travelList,
                        travelChildList,
                        isExpand
                    )
                }
                if (data.operatedType == 3 && data.providerFromHXZ == false) {
                    addFeeItem(
                        data.distanceFee?.alteredPrice,
                        "里程费",
                        travelList,
                        travelChildList,
                        isExpand
                    )
                    data.distanceFee?.refundedPrice?.let {
                        if (it.toDouble() != 0.0) {
                            BillFare(
                                "里程费退款",
                                it,
                                textColor = R.color.color_orange
                            ).let {
                                travelList.add(it)
                                travelChildList.add(tempList)
                                isExpand.add(0)
                                setTempList(ArrayList())
                            }
                        }
                    }
                }

                // The time group follows the distance pattern, but minutes are rounded HALF_UP to
                // whole numbers, so 17.5 becomes 18; its children show the start minutes and the
                // billed minutes.
                data.timeFee?.let { timeFee ->
                    timeFee.price?.let {
                        if (it > BigDecimal.ZERO) {
                            if (data.sunDeduct == true) {
                                BillFare(
                                    "时长费（${
                                        timeFee
                                                .spendTotal
                                                ?.setScale(0, RoundingMode.HALF_UP)
                                    }分钟）",
                                    timeFee.invariablePrice,
                                    showUp = true
                                ).let {
                                    travelList.add(it)
                                }
                            } else {
                                BillFare(
                                    "时长费（${
                                        timeFee.spendTotal
                                            ?.setScale(0, RoundingMode.HALF_UP)
                                    }分钟）",
                                    timeFee
                                            .price,
                                    showUp = true
                                ).let {
                                    travelList.add(it)
                                }
                            }
                            getTempList().add(
                                BillFare(
                                    "起步时长${
                                        timeFee
                                                .startMinute?.setScale(0, RoundingMode.HALF_UP)
                                    }分钟",
                                    null
                                )
                            )
                            if (data.sunDeduct == true) {
                                getTempList().add(
                                    BillFare(
                                        "计费时长${
                                            timeFee.spendDetail?.setScale(
                                                0,
                                                RoundingMode.HALF_UP
                                            )
                                        }分钟",
                                        timeFee.invariablePrice
                                    )
                                )
                            } else {
                                getTempList().add(
                                    BillFare(
                                        "计费时长${
                                            timeFee.spendDetail?.setScale(
                                                0,
                                                RoundingMode.HALF_UP
                                            )
                                        }分钟",
                                        timeFee.price
                                    )
                                )
                            }

                            travelChildList.add(tempList)
                            isExpand.add(0)
                            setTempList(ArrayList())
                        }
                    }
                }
                // Unlike the distance adjustments, the altered and refunded time amounts here do
                // not check providerFromHXZ.
                if (data.operatedType == 2) {
                    addFeeItem(
                        data.timeFee?.alteredPrice,
                        "时长费",
                        travelList,
                        travelChildList,
                        isExpand
                    )
                }
                if (data.operatedType == 3) {
                    addFeeItem(
                        data.timeFee?.alteredPrice,
                        "时长费",
                        travelList,
                        travelChildList,
                        isExpand
                    )
                    data.timeFee?.refundedPrice?.let {
                        if (it.toDouble() != 0.0) {
                            BillFare(
                                "时长费退款",
                                it,
                                textColor = R.color.color_orange
                            ).let {
                                travelList.add(it)
                                travelChildList.add(tempList)
                                isExpand.add(0)
                                setTempList(ArrayList())
                            }
                        }
                    }
                }
                // The long-distance group appears only for a positive price. Its label shows
                // longDistanceMileage to one decimal, and its one child row uses
                // longDistanceFareShow as text with the same amount as the group.
                data.longDistanceFee?.let { longDistanceFee ->
                    longDistanceFee.price?.let {
                        if (it > BigDecimal.ZERO) {
                            if (data.sunDeduct == true) {
                                BillFare(
                                    "远途费（${
                                        longDistanceFee.longDistanceMileage?.setScale(
                                            1,
                                            RoundingMode.HALF_UP
                                        )
                                    }公里）",
                                    longDistanceFee.invariablePrice,
                                    showUp = true
                                ).let {
                                    travelList.add(it)
                                }
                                getTempList().add(
                                    BillFare(
                                        longDistanceFee.longDistanceFareShow.toString(),
                                        longDistanceFee.invariablePrice
                                    )
                                )
                            } else {
                                BillFare(
                                    "远途费（${
                                        longDistanceFee.longDistanceMileage?.setScale(
                                            1,
                                            RoundingMode.HALF_UP
                                        )
                                    }公里）",
                                    longDistanceFee
                                            .price,
                                    showUp = true
                                ).let {
                                    travelList.add(it)
                                }
                                getTempList().add(
                                    BillFare(
                                        longDistanceFee.longDistanceFareShow.toString(),
                                        longDistanceFee.price
                                    )
                                )
                            }

                            travelChildList.add(tempList)
                            isExpand.add(0)
                            setTempList(ArrayList())
                        }
                    }
                }
            }
            // The commission rate row is added only when sunDeduct is true and deductRate is set,
            // and it takes the current tempList as its children.
            if (data.sunDeduct == true && data.deductRate != null) {
                if (data.sunDeduct == true) {
                    travelList.add(
                        BillFare("抽佣比例", data.deductRate)
                    )
                }
                travelChildList.add(tempList)
                isExpand.add(0)
            }
            // A null fare makes this comparison true, so the let below is what skips null; a zero
            // fare fails the comparison and adds nothing.
            if (data.highSpeedFare?.toDouble() != 0.0) {
                data.highSpeedFare?.let {
                    getOtherList().add(
                        BillFare("高速费", data.highSpeedFare)
                    )
                }
            }
            // These flat rows go to otherList, so they add no child list or expand state.
            if (data.operatedType == 2) {
                addHighSpeedFare(
                    data,
                    getOtherList()
                )
            }
            if (data.operatedType == 3) {
                addHighSpeedFare(
                    data,
                    getOtherList()
                )
                // Refunds here keep the sign they arrive with.
                data.refundedHighSpeedFare?.let {
                    if (it.toDouble() != 0.0) {
                        getOtherList().add(
                            BillFare(
                                "高速费退款",
                                it,
                                textColor = R.color.color_orange
                            )
                        )
                    }
                }
            }
            // Same null and zero handling as the highway fare above.
            if (data.roadFare?.toDouble() != 0.0) {
                data.roadFare?.let {
                    getOtherList().add(
                        BillFare("路桥费", data.roadFare)
                    )
                }
            }
            if (data.operatedType == 2) {
                addRoadFare(
                    data,
                    getOtherList()
                )
            }
            if (data.operatedType == 3) {
                addRoadFare(
                    data,
                    getOtherList()
                )
                data.refundedRoadFare?.let {
                    if (it.toDouble() != 0.0) {
                        getOtherList().add(
                            BillFare(
                                "路桥费退款",
                                it,
                                textColor = R.color.color_orange
                            )
                        )
                    }
                }
            }
            // Same null and zero handling as the highway fare above.
            if (data.parkingFare?.toDouble() != 0.0) {
                data.parkingFare?.let {
                    getOtherList().add(
                        BillFare("停车费", data.parkingFare)
                    )
                }
            }
            if (data.operatedType == 2) {
                addParkingFare(
                    data,
                    getOtherList()
                )
            }
            if (data.operatedType == 3) {
                addParkingFare(
                    data,
                    getOtherList()
                )
                data.refundedParkingFare?.let {
                    if (it.toDouble() != 0.0) {
                        getOtherList().add(
                            BillFare(
                                "停车费退款",
                                it,
                                textColor = R.color.color_orange
                            )
                        )
                    }
                }
            }
            // The service fee row is added only when serviceFareType is set and the fee name
            // equals "节假日服务费". Any other name adds nothing here, though altered and refunded
            // service fees below still appear for operatedType 2 and 3.
            data.serviceFareType?.toInt()?.let {
                if ("节假日服务费" == data.getServiceFeeName()) {
                    getOtherList().add(
                        BillFare(
                            "${data.getServiceFeeName()}",
                            data.serviceFare
                        )
                    )
                }
            }

            if (data.operatedType == 2) {
                addServiceFare(
                    data,
                    getOtherList()
                )
            }
            if (data.operatedType == 3) {
                addServiceFare(
                    data,
                    getOtherList()
                )
                // The refund label is the service fee name with "退款" appended.
                data.refundedServiceFare?.let {
                    if (it.toDouble() != 0.0) {
                        getOtherList().add(
                            BillFare(
                                "${data.getServiceFeeName()}退款",
                                it,
                                textColor = R.color.color_orange
                            )
                        )
                    }
                }
            }
            // Only a non-zero surcharge produces the platform row; otherwise platformList stays
            // empty and its section is hidden below.
            data.surchargeFee?.let {
                if (it.toDouble() != 0.0) {
                    getPlatformList().add(
                        BillFare(
                            "平台信息服务费",
                            it
                        )
                    )
                }
            }
            // With no travel groups, the expandable list is hidden. Otherwise the adapter is told
            // its data changed and the height recomputed, since the list's height is fixed by
            // adjustListHeight.
            if (travelList.size == 0) {
                elView.visibility = View.GONE
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
                adjustListHeight(elView, adapter)
            }
            // An empty list hides its whole section; otherwise the adapter is given the refilled
            // list.
            if (getOtherList().size == 0) {
                rl_other.visibility = View.GONE
            } else {
                if (adapter2 != null) {
                    adapter2.setNewData(getOtherList())
                }
            }
            // Same rule for the platform section and adapter3.
            if (getPlatformList().size == 0) {
                rl_platform.visibility = View.GONE
            } else {
                if (adapter3 != null) {
                    adapter3.setNewData(getPlatformList())
                }
            }
        }
    }
}
