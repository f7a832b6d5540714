/*
 * Turns any order detail into an error result carrying a fixed message and finish flag, first
 * stopping location tracking.
 */
package com.dorrenor.ordermodule.presenter.operate

import com.torsavio.module.basecommon.response.order.OrderDetail
import com.bralevex.library.LocationRepository

class HintOperate(
    private val msg: String,
    private val shouldFinish: Boolean,
) : OrderDetailResolver {
    override fun getOrderRoute(orderDetail: OrderDetail): OperateResult {
        // Tracking stops on every call, before the result is built.
        trackHint()
        return OperateResult(ErrorResult(msg, shouldFinish))
    }

    private fun trackHint() {
        LocationRepository.getInstance().stopTracking()
    }

}
