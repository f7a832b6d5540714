/*
 * Supplies the pick-up-passenger step's bottom bar, with the price hidden, and routes its order
 * detail to the map page tag.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.R

class PickUpPassengerOperate(ctx: Context) : BaseOperate(ctx) {

    override fun createBottomBar(): BottomBarInfo {
        return BottomBarInfo(
            context.getString(R.string.str_pick_up_passenger),
            showPrice = false
        )
    }

    override fun getOrderRoute(orderDetail: OrderDetail): OperateResult {
        // Uses the same page tag as both arrive steps.
        return OperateResult(SuccessPayload("OrderBDMapFragment", orderDetail))
    }
}
