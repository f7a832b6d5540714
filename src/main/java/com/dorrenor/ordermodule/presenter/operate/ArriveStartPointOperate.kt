/*
 * Supplies the arrive-at-start-point step's bottom bar, with the price hidden, and routes its
 * order detail to the map page tag.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.R

class ArriveStartPointOperate(ctx: Context) : BaseOperate(ctx) {

    override fun createBottomBar(): BottomBarInfo {
        return BottomBarInfo(
            context.getString(R.string.str_arrive_start_point),
            showPrice = false
        )
    }

    override fun getOrderRoute(orderDetail: OrderDetail): OperateResult {
        // Never yields an error result, whatever order detail comes in.
        return OperateResult(SuccessPayload("OrderBDMapFragment", orderDetail))
    }
}
