/*
 * A fragment where the user adds highway, bridge, parking and other fees to a bill, while it shows
 * a running total. loadOrderDetail stores the order, shows a loading dialog and asks OrderOperate
 * for the bill. loadBillDetail then stores the bill, builds a fresh sendBillRequest from the
 * current field text and recomputes the total. After that, each FeeTextWatcher writes valid edits
 * into the same sendBillRequest and calls updateTotalFee. That method adds the bill's
 * driverTotalAmount to every non-empty fee. Until a bill has loaded, billDetail is null, so edits
 * are stored but the total is not recalculated.
 */
package com.dorrenor.ordermodule.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.dmap.api.u2cb7
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.extens.getNonNullContext
import com.torsavio.module.basecommon.request.SendBillRequest
import com.torsavio.module.basecommon.response.order.BillDetail
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.BillDetailActivity
import com.dorrenor.ordermodule.R
import com.dorrenor.ordermodule.contract.SendBillContract
import com.dorrenor.ordermodule.presenter.operate.OrderOperate
import com.dorrenor.widget.text.SimpleTextWatcher
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.util.app.AppHelper
import com.bralevex.library.util.base.ConvertHelper
import kotlinx.android.synthetic.main.order_send_bill_fragment.*

import java.math.BigDecimal

class OrderSendBillFragment : BaseKoinFragment(), SendBillContract {

    private var orderDetail: OrderDetail? = null
    private var billDetail:BillDetail?=null
    /**
     * Shared by the watchers, loadBillDetail and updateTotalFee. loadBillDetail replaces it with a
     * new instance, so a reference taken from getSendBillRequest earlier keeps pointing to the old
     * object.
     */
    private var sendBillRequest: SendBillRequest = SendBillRequest()
    companion object {
        const val TAG = "OrderSendBillFragment"
        fun newInstance(): OrderSendBillFragment {
            val fragment = OrderSendBillFragment()
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.order_send_bill_fragment, null)
    }

    /**
     * Both steps reach layout views through nullable synthetic properties, so each call is skipped
     * for a view that is absent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    private fun initView() {
        toolbar?.let {
            it.setTitle(getString(R.string.str_confirm_bill))
            it.setMenuText(getString(R.string.str_travel_detail))
            it.setToolbarColorMode(2)
            it.setGradientColor(R.drawable.shape_bg_titlebar)
        }
    }

    private fun initListener(){
        // Only these three fields get the focus listener, which matches the three ids that
        // updateFeeBackground handles; ed_other_fee gets no focus highlight.
        ed_highway_fee?.onFocusChangeListener = FocusChangeListener()
        ed_bridge_fee?.onFocusChangeListener = FocusChangeListener()
        ed_parking_fee?.onFocusChangeListener = FocusChangeListener()

        ed_highway_fee?.setTotalLength(7)
        ed_bridge_fee?.setTotalLength(7)
        ed_parking_fee?.setTotalLength(7)

        // Each watcher keeps its own EditText so that afterTextChanged can tell which fee field
        // changed by checking its id.
        ed_highway_fee?.addTextChangedListener(FeeTextWatcher(ed_highway_fee))
        ed_bridge_fee?.addTextChangedListener(FeeTextWatcher(ed_bridge_fee))
        ed_parking_fee?.addTextChangedListener(FeeTextWatcher(ed_parking_fee))
        ed_other_fee?.addTextChangedListener(FeeTextWatcher(ed_other_fee))

        tv_detail?.setOnClickListener {
            BillDetailActivity.startActivity(activity,orderDetail?.orderNo)
        }

        toolbar?.setMenuListener {
            val orderNo = orderDetail?.orderNo
            // Nothing happens on a menu click until loadOrderDetail has stored an order with a
            // number.
            if (orderNo != null) {
                UmengUtil.stat(R.string.umeng_click_order_over)
                u2cb7.䎷().冰("/order/detail")
                        .withString("ORDER_NO_EXTRA", orderNo)
                        .navigation()
            }
        }
    }

    /**
     * Because of the safe call followed by toString(), this returns the string "null" when
     * tv_total_fee is absent.
     */
    fun getTotalFee():String{
        return tv_total_fee?.text.toString()
    }

    //修改颜色
    private fun updateFeeBackground(view:View,isFocus:Boolean){
        // Both drawables are fetched on every focus change. A view whose id matches none of the
        // branches keeps its current background.
        val grayBg:Drawable? =ContextCompat.getDrawable(getNonNullContext(),R.drawable.shape_white_radius_gray_stroke_bg)
        val blueBg:Drawable? = ContextCompat.getDrawable(getNonNullContext(),R.drawable.shape_white_radius_blue_stroke_bg)
        when(view.id){
            R.id.ed_highway_fee->{
                ed_highway_fee_content?.background =if (isFocus) blueBg else grayBg
            }
            R.id.ed_bridge_fee->{
                ed_bridge_fee_content?.background =if (isFocus) blueBg else grayBg
            }
            R.id.ed_parking_fee->{
                ed_parking_fee_content?.background =if (isFocus) blueBg else grayBg
            }
        }
    }

    override fun loadOrderDetail(orderDetail: OrderDetail) {
        this.orderDetail = orderDetail
        // The loading dialog shown here is dismissed at the end of loadBillDetail.
        showLoadingDialog()
        OrderOperate.queryBillDetail(orderDetail.orderNo,this,getBillRequestType())

        if (orderDetail.isOneTimePrice()){
            tv_one_time_price_desc?.visibility = View.VISIBLE
        } else{
            // INVISIBLE rather than GONE, so the description keeps its space in the layout.
            tv_one_time_price_desc?.visibility = View.INVISIBLE
        }
        //不可以追加费用
        if (orderDetail.isPriceNoAppend()){
            ll_append_fare?.visibility = View.GONE
            ll_no_append_fare_desc?.visibility = View.VISIBLE
        }

    }

    fun loadBillDetail(billDetail: BillDetail) {
        this.billDetail = billDetail
        // A fresh request drops fees left over from an earlier bill. It is then refilled from
        // whatever text the fields hold now, and text failing AppHelper.isNumber is left unset.
        sendBillRequest = SendBillRequest()
        sendBillRequest.orderNo=orderDetail?.orderNo
        // Shows the base amount at once; updateTotalFee below overwrites it with the sum.
        tv_total_fee?.text = ConvertHelper.formatMoney(billDetail.driverTotalAmount)

        val highSpeedFare = ed_highway_fee?.text.toString()
        if(!TextUtils.isEmpty(highSpeedFare) && AppHelper.isNumber(highSpeedFare)){
            sendBillRequest.highSpeedFare=highSpeedFare
        }
        val roadFare = ed_bridge_fee?.text.toString()
        if(!TextUtils.isEmpty(roadFare) && AppHelper.isNumber(roadFare)){
            sendBillRequest.roadFare=roadFare
        }
        val parkingFare = ed_parking_fee?.text.toString()
        if(!TextUtils.isEmpty(parkingFare) && AppHelper.isNumber(parkingFare)){
            sendBillRequest.parkingFare=parkingFare
        }
        val otherFare = ed_other_fee?.text.toString()
        if(!TextUtils.isEmpty(otherFare) && AppHelper.isNumber(otherFare)){
            sendBillRequest.otherFare=otherFare
        }

        updateTotalFee(billDetail)

        dismissLoading()
    }

    /**
     * Example: with driverTotalAmount 50, highway "12.5" and the other fees empty, the total
     * becomes 62.5 before formatMoney runs.
     */
    private fun updateTotalFee(billDetail: BillDetail?){

        if (billDetail==null){
            return
        }
        // BigDecimal keeps decimal fees exact, whereas summing doubles could introduce rounding
        // drift.
        var totalFee: BigDecimal = BigDecimal.ZERO.add(billDetail.driverTotalAmount)
        val highSpeedFare = sendBillRequest.highSpeedFare
        if (!TextUtils.isEmpty(highSpeedFare)){
            // BigDecimal(String) throws on non-numeric text. The watcher and loadBillDetail store
            // only text that is empty or passes AppHelper.isNumber, and empty values are skipped
            // here.
            totalFee=totalFee.add(BigDecimal(highSpeedFare))
        }
        val roadFare = sendBillRequest.roadFare
        if (!TextUtils.isEmpty(roadFare)){
            totalFee=totalFee.add(BigDecimal(roadFare))
        }
        val parkingFare = sendBillRequest.parkingFare
        if (!TextUtils.isEmpty(parkingFare)){
            totalFee=totalFee.add(BigDecimal(parkingFare))
        }
        val otherFare = sendBillRequest.otherFare
        if (!TextUtils.isEmpty(otherFare)){
            totalFee=totalFee.add(BigDecimal(otherFare))
        }
        tv_total_fee?.text = ConvertHelper.formatMoney(totalFee.toString())
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getSendBillRequest(): SendBillRequest {
        return sendBillRequest
    }

    /**
     * editText is used only to read its id when routing the new value.
     */
    inner class FeeTextWatcher(private var editText: EditText?) : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            val number = s.toString()
            // Non-empty text that fails isNumber is ignored, which leaves the previous value in
            // the request. Empty text is stored, so clearing a field from "10" to "" removes that
            // 10 from the total.
            if (!AppHelper.isNumber(number)&&!TextUtils.isEmpty(number)) {
                return
            }
            when(editText?.id){
                R.id.ed_highway_fee->{
                    sendBillRequest.highSpeedFare = number
                }
                R.id.ed_bridge_fee->{
                    sendBillRequest.roadFare = number
                }
                R.id.ed_parking_fee->{
                    sendBillRequest.parkingFare = number
                }
                R.id.ed_other_fee->{
                    sendBillRequest.otherFare = number
                }
            }
            // This does nothing while billDetail is still null, that is, before loadBillDetail has
            // run.
            updateTotalFee(billDetail)

        }
    }

    /**
     * The same instance type serves all three fee fields; updateFeeBackground picks the container
     * to recolour by the view id.
     */
    inner class FocusChangeListener : View.OnFocusChangeListener{
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            updateFeeBackground(v,hasFocus)
        }

    }
}
