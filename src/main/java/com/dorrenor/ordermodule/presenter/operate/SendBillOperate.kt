/*
 * Supplies the send-bill step's bottom bar, with the price hidden, and routes its order detail as
 * a success.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.R

class SendBillOperate(ctx: Context) : BaseOperate(ctx) {

    override fun createBottomBar(): BottomBarInfo {
        return BottomBarInfo(
            context.getString(R.string.str_send_bill),
            showPrice = false
        )
    }

    override fun getOrderRoute(orderDetail: OrderDetail): OperateResult {
        // The only shown step that routes to the bill page tag instead of the map one.
        return OperateResult(SuccessPayload("OrderSendBillFragment", orderDetail))
    }

}
