/*
 * Contract for deriving an order's route operation result from its detail.
 */
package com.dorrenor.ordermodule.presenter.operate;

import com.torsavio.module.basecommon.response.order.OrderDetail;

public interface OrderDetailResolver {
    OperateResult getOrderRoute(OrderDetail orderDetail);
}
