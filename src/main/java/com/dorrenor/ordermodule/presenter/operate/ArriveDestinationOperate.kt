/*
 * Supplies the arrive-destination step's bottom bar and routes its order detail, unchanged, to the
 * map page tag as a success.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.R

class ArriveDestinationOperate(ctx: Context) : BaseOperate(ctx) {

    override fun createBottomBar(): BottomBarInfo {
        // Unlike the other shown steps, this bar shows the price.
        return BottomBarInfo(
            context.getString(R.string.str_arrive_destination),
            showPrice = true
        )
    }

    override fun getOrderRoute(orderDetail: OrderDetail): OperateResult {
        return OperateResult(SuccessPayload("OrderBDMapFragment", orderDetail))
    }
}
