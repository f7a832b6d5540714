/*
 * Lets the driver confirm an order's bill by adding highway, bridge, parking and other fees on top
 * of the bill's driver amount. showOrderDetail stores the order and starts the bill fetch;
 * onBillDetailLoaded then stores the bill, builds a fresh SendBillRequest seeded from the current
 * field text, and shows the total. After that, each accepted edit in a fee field writes its text
 * into sendBillRequest and recomputes the displayed total. getSendBillRequest and getTotalFeeText
 * hand the collected fares and the formatted total to callers.
 */
package com.dorrenor.ordermodule.fragments

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.extens.getNonNullContext
import com.torsavio.module.basecommon.request.SendBillRequest
import com.torsavio.module.basecommon.response.order.BillDetail
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.BillDetailActivity
import com.dorrenor.ordermodule.R
import com.dorrenor.ordermodule.contract.OrderDetailView
import com.dorrenor.ordermodule.presenter.operate.OrderSendBillPresenter
import com.dorrenor.widget.text.TextChangeListener
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.util.app.AppHelper
import com.bralevex.library.util.base.ConvertHelper
import kotlinx.android.synthetic.main.order_send_bill_fragment.*
import java.math.BigDecimal

class SendBillFragment : BaseKoinFragment(), OrderDetailView {

    /**
     * Stays null until showOrderDetail runs, so the detail link and toolbar menu have no order
     * number before then.
     */
    private var orderDetail: OrderDetail? = null
    /**
     * Stays null until onBillDetailLoaded runs, and updateTotalFee does nothing while it is null.
     */
    private var billDetail: BillDetail? = null

    /**
     * Replaced with a new instance in onBillDetailLoaded, so a caller holding an earlier result of
     * getSendBillRequest keeps the stale object.
     */
    private var sendBillRequest: SendBillRequest = SendBillRequest()

    private fun initView() {
        toolbar?.title = getString(R.string.str_confirm_bill)
        toolbar?.menuText = getString(R.string.str_travel_detail)
        toolbar?.toolbarColorMode = 2
        toolbar?.gradientColor = R.drawable.shape_bg_titlebar
    }

    private fun initListener() {

        // Only these three fields get focus styling, matching the three ids that
        // updateFeeBackground maps to a container; the other-fee field is left unstyled.
        ed_highway_fee?.onFocusChangeListener = FeeFocusListener()
        ed_bridge_fee?.onFocusChangeListener = FeeFocusListener()
        ed_parking_fee?.onFocusChangeListener = FeeFocusListener()

        ed_highway_fee?.setTotalLength(7)
        ed_bridge_fee?.setTotalLength(7)
        ed_parking_fee?.setTotalLength(7)


        // Each watcher keeps its own field so afterTextChanged can tell by view id which fare to
        // update.
        ed_highway_fee?.addTextChangedListener(AmountTextWatcher(ed_highway_fee))
        ed_bridge_fee?.addTextChangedListener(AmountTextWatcher(ed_bridge_fee))
        ed_parking_fee?.addTextChangedListener(AmountTextWatcher(ed_parking_fee))
        ed_other_fee?.addTextChangedListener(AmountTextWatcher(ed_other_fee))

        tv_detail?.setOnClickListener {
            BillDetailActivity.launch(activity, orderDetail?.orderNo)
        }

        // Does nothing until an order with a non-null orderNo has been shown.
        toolbar?.menuListener = {
            orderDetail?.orderNo?.also { orderNo ->
                UmengUtil.stat(R.string.umeng_click_order_over)
                ARouter.getInstance()
                    .build("/order/detail")
                    .withString("ORDER_NO_EXTRA", orderNo)
                    .navigation()
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.order_send_bill_fragment, null)
    }

    /**
     * Setup runs here because the synthetic view references need the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    /**
     * Returns the formatted display text, not a number.
     */
    fun getTotalFeeText(): String {
        return tv_total_fee?.text.toString()
    }

    fun getSendBillRequest(): SendBillRequest {
        return sendBillRequest
    }

    // Total = driver amount from the bill plus every extra fee the driver entered
    private fun updateTotalFee(billDetail: BillDetail?) {
        // Edits made before the bill loads are still stored in sendBillRequest, but the total is
        // only computed once billDetail is set.
        if (billDetail == null) return
        var total = BigDecimal.ZERO

        // For example, a driverTotalAmount of 100 with highway "12.5" and parking "3" gives 115.5
        // before formatting. Null or empty fares are skipped, and stored fares are empty or passed
        // AppHelper.isNumber, so only checked text is parsed as BigDecimal.
        total = total.add(billDetail.driverTotalAmount)

        sendBillRequest.highSpeedFare?.also {
            if (it.isNotEmpty()) {
                total = total.add(BigDecimal(it))
            }
        }
        sendBillRequest.roadFare?.also {
            if (it.isNotEmpty()) {
                total = total.add(BigDecimal(it))
            }
        }
        sendBillRequest.parkingFare?.also {
            if (it.isNotEmpty()) {
                total = total.add(BigDecimal(it))
            }
        }
        sendBillRequest.otherFare?.also {
            if (it.isNotEmpty()) {
                total = total.add(BigDecimal(it))
            }
        }
        tv_total_fee?.text = ConvertHelper.formatMoney(total.toString())
    }

    /**
     * orderDetail is stored first because onBillDetailLoaded copies its orderNo into the new
     * request. The loading dialog opened here is dismissed at the end of onBillDetailLoaded.
     */
    override fun showOrderDetail(orderDetail: OrderDetail) {
        this.orderDetail = orderDetail
        showLoadingDialog()

        OrderSendBillPresenter.fetchBillDetail(orderDetail.orderNo, this@SendBillFragment, lxApi)

        // INVISIBLE hides the text but keeps its space in the layout.
        if (orderDetail.isOneTimePrice()) {
            tv_one_time_price_desc?.visibility = View.VISIBLE
        } else {
            tv_one_time_price_desc?.visibility = View.INVISIBLE
        }

        // There is no else branch, so once the append section is hidden, a later call does not
        // show it again.
        if (orderDetail.isPriceNoAppend()) {
            ll_append_fare?.visibility = View.GONE
            ll_no_append_fare_desc?.visibility = View.VISIBLE
        }

    }


    /**
     * The fresh request drops fares from any earlier load. It is then filled from the text the
     * fields already hold, so input typed before the bill arrived is kept; empty or non-numeric
     * text leaves that fare null.
     */
    fun onBillDetailLoaded(billDetail: BillDetail) {
        this.billDetail = billDetail
        this.sendBillRequest = SendBillRequest()
        sendBillRequest.orderNo = orderDetail?.orderNo
        // Shows the base amount at once; updateTotalFee below overwrites it with fees included.
        tv_total_fee?.text = ConvertHelper.formatMoney(billDetail.driverTotalAmount)

        ed_highway_fee?.text.toString().also {
            if (it.isEmpty()) return@also
            if (AppHelper.isNumber(it)) sendBillRequest.highSpeedFare = it
        }

        ed_bridge_fee?.text.toString().also {
            if (it.isEmpty()) return@also
            if (AppHelper.isNumber(it)) sendBillRequest.roadFare = it
        }

        ed_parking_fee?.text.toString().also {
            if (it.isEmpty()) return@also
            if (AppHelper.isNumber(it)) sendBillRequest.parkingFare = it
        }
        ed_other_fee?.text.toString().also {
            if (it.isEmpty()) return@also
            if (AppHelper.isNumber(it)) sendBillRequest.otherFare = it
        }
        updateTotalFee(billDetail)
        dismissLoading()
    }

    /**
     * Ids without a branch, such as the other-fee field, give a null layout, so their background
     * never changes.
     */
    private fun updateFeeBackground(feeEditText: View, hasFocus: Boolean) {
        val disFocusDra = ContextCompat.getDrawable(getNonNullContext(), R.drawable.shape_white_radius_gray_stroke_bg)
        val focusDrawable = ContextCompat.getDrawable(getNonNullContext(), R.drawable.shape_white_radius_blue_stroke_bg)
        val layout = when (feeEditText.id) {
            R.id.ed_highway_fee -> {
                ed_highway_fee_content
            }
            R.id.ed_bridge_fee -> {
                ed_bridge_fee_content
            }
            R.id.ed_parking_fee -> {
                ed_parking_fee_content
            }
            else -> null
        }

        layout?.background = if (hasFocus) focusDrawable else disFocusDra
    }

    inner class FeeFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            updateFeeBackground(v, hasFocus)
        }

    }

    inner class AmountTextWatcher : TextChangeListener {
        private var editText: EditText? = null

        constructor(text: EditText?) {
            this.editText = text
        }

        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            val text = s.toString()
            // Non-numeric text is ignored and the previously stored fare stays. Clearing a field
            // stores "", which updateTotalFee skips, so the fee drops out of the total.
            if (!AppHelper.isNumber(text) && !text.isEmpty()) return
            when (editText?.id) {
                R.id.ed_highway_fee -> {
                    sendBillRequest.highSpeedFare = text
                }
                R.id.ed_bridge_fee -> {
                    sendBillRequest.roadFare = text
                }
                R.id.ed_parking_fee -> {
                    sendBillRequest.parkingFare = text
                }
                R.id.ed_other_fee -> {
                    sendBillRequest.otherFare = text
                }
            }

            // The total is recomputed after every accepted change.
            updateTotalFee(billDetail)

        }

    }


    companion object {
        /**
         * Takes no arguments; order data arrives later through showOrderDetail.
         */
        fun newInstance(): SendBillFragment {
            val fragment = SendBillFragment()
            return fragment
        }
    }
}
